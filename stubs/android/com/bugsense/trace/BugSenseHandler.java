// Stand-in for the BugSense crash-report service: reports go to the device log, nothing is sent.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {
	private static final String TAG = "BugSense";
	private static int logged;

	public static void setup(Context context, String apiKey) {
		Log.i(TAG, "setup for " + context.getPackageName());
	}

	public static synchronized void log(String tag, Exception e) {
		logged++;
		Log.e(TAG, tag, e);
	}

	public static synchronized void readLogs() {
		Log.i(TAG, logged + " reports logged");
	}
}
