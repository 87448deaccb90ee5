// Stand-in for the Adobe AIR runtime's FREWrongThreadException, which the runtime throws when
// an FREObject is made off the thread of the call. The runtime itself is not rebuilt here.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
}
