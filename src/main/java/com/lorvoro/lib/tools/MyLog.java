/*
 * Thin wrappers over android Log debug and info calls, tagged with the given name, the object's
 * simple class name, or MyLog.
 */
package com.lorvoro.lib.tools;

import android.util.Log;

public class MyLog {
	public static void d(Object o, String message) {
		Log.d(o.getClass().getSimpleName(), message);
	}

	public static void d(String name, String message) {
		Log.d(name, message);
	}

    public static void d(String message) {
        Log.d("MyLog", message);
    }

    public static void i(String message) {
        Log.i("MyLog", message);
    }
}
