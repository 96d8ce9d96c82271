// Stand-in for the sharing SDK's entry point: nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here; the real SDK sets up its platforms.
	 */
	public static void initSDK(Context context) {
	}
}
