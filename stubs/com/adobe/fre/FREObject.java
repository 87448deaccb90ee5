// Stand-in for the Adobe AIR runtime's FREObject: an ActionScript value handed between the
// runtime and a native function. It holds a Java String or Integer; reading it as the other
// type fails as a mismatch does in the runtime. The runtime itself is not rebuilt here.
package com.adobe.fre;

public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public String getAsString() {
		// A held Integer throws ClassCastException here; AIR throws FRETypeMismatchException.
		return (String) value;
	}

	public int getAsInt() {
		return (Integer) value;
	}
}
