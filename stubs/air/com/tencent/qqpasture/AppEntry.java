// Stand-in for AppEntry, the entry activity that the Adobe AIR runtime generates for an AIR app.
// The runtime is a host program that is not rebuilt here; this activity does only its part for
// the app's ActionScript calls: load a native extension, hand its context this activity, and
// call one of its functions by name.
package air.com.tencent.qqpasture;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

public class AppEntry extends Activity {

	public FREContext loadExtension(FREExtension extension) {
		extension.initialize();
		FREContext context = extension.createContext("");
		context.setActivity(this);
		return context;
	}

	public FREObject call(FREContext context, String name, FREObject... args) {
		return context.getFunctions().get(name).call(context, args);
	}
}
