/*
 * AIR extension entry point that returns a new AirExtensionContext for any context type;
 * initialize and dispose do nothing.
 */
package com.tencent.air.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AirExtension implements FREExtension {

	@Override
	public FREContext createContext(String contextType) {
		return new AirExtensionContext();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}

}
