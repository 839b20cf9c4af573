package com.pelrenia.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

	/**
	 * The JSON object's entries as strings. Text that is not a JSON object gives an empty map.
	 */
	public static Map<String, String> ParseJsonParam(String param) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(param);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.getString(key));
			}
		} catch (JSONException e) {
		}
		return map;
	}

	public static void makeSureValueBeSetted(Map<String, String> map, String key, String value) {
		if (!map.containsKey(key)) {
			map.put(key, value);
		}
	}

	public static String CreateJsonResoult(Map<String, String> map) {
		return new JSONObject(map).toString();
	}

	/**
	 * Text that is not JSON is wrapped as {"msg": text}.
	 */
	public static JSONObject CreateJsonObject(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("msg", text);
			return new JSONObject(map);
		}
	}

	public static void runLuaCallback(int handle, String json) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handle, json);
	}
}
