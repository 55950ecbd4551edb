/*
 * Parses a JSON message's "Cmd" and "Data" fields and passes the numeric command and its data to
 * the UtilsApp singleton, returning its reply.
 */
package com.sdk.pub;

import android.util.Log;

import com.zenmerel.war.mi.UtilsApp;

import org.json.JSONException;
import org.json.JSONObject;

public class Game {

	private static String TAG = "GAME";

	public Game() {

	}

	public static String U3dToSdk(String msg) {
		Log.i(TAG, msg);
		String result = null;
		try {
			JSONObject jo = new JSONObject(msg);
			String key = jo.getString("Cmd");
			String data = jo.getString("Data");
			int index = Integer.parseInt(key);

			result = UtilsApp.getInstance().gameMessage(index, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays null when the JSON is malformed or lacks either key.
		return result;
	}
}
