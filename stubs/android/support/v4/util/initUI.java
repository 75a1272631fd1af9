package android.support.v4.util;

import android.app.Activity;

/**
 * Stand-in for the injected overlay class that MainActivity.onCreate constructs; the support
 * library has no such class. It shows nothing.
 */
public class initUI {

	public initUI(Activity activity){}
}
