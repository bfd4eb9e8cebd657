/*
 * Gates Android verbose logging behind a static flag that stays off until setEnableDebug(true) is
 * called.
 */
package com.rallalix.detectivemaster.util;

import android.util.Log;

public class ZLog {
	public static boolean enableDebug = false;
	public static void v(String TAG,String content){
		if(enableDebug)
			Log.v(TAG,content);
	}
	
	public static void setEnableDebug(boolean enableDebug){
		ZLog.enableDebug = enableDebug;
	}
}
