/*
 * Maps login reply JSON onto LoginJsonData with Gson, returning null when Gson rejects the text.
 */
package com.sylera.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sylera.data.LoginJsonData;

/**
 * Reads the "data" of the login reply.
 */
public class LoginJsonDataUtils {

	public static LoginJsonData parseJson(String json) {
		try {
			return new Gson().fromJson(json, LoginJsonData.class);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
