// Stand-in for the native stats library: it keeps the context and logs it.
package com.veltevio.jni.analyze;

import android.content.Context;
import android.util.Log;

public class JHStatJNIWrapper {
	static Context sContext;
	
	public static void init(Context context)
	{
		sContext = context;
		Log.i("JHStatJNIWrapper", "init " + context.getPackageName());
	}
}
