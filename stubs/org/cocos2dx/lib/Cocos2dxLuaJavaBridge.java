// Stand-in for cocos2d-x's Lua bridge (the engine is not rebuilt): it logs what Lua would get.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	public static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, luaFunctionId + " " + value);
		return 0;
	}
}
