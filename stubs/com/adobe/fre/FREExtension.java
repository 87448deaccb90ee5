// Stand-in for the Adobe AIR runtime's FREExtension: the entry class of a native extension,
// which the AIR runtime loads. The runtime itself is not rebuilt here.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
