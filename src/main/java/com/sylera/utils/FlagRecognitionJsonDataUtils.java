package com.sylera.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Maps JSON text (a whole reply, or the "data" of one) onto a bean whose fields are named as the
 * JSON fields.
 */
public class FlagRecognitionJsonDataUtils {

	/**
	 * Returns null when json is null, empty or cannot be read as clazz.
	 */
	public static <T> T parseJson(String json, Class<T> clazz) {
		try {
			// Fields missing from the JSON keep their Java defaults. Unknown JSON fields are
			// ignored.
			return new Gson().fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
