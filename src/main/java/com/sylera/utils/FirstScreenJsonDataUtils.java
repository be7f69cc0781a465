package com.sylera.utils;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sylera.data.FirstScreenJsonData;

/**
 * Reads the "data" of the subject list reply: an array of subjects.
 */
public class FirstScreenJsonDataUtils {

	public static List<FirstScreenJsonData> parseJson(String json) {
		try {
			// Returns null for malformed JSON. Null or empty input also gives null, not an empty
			// list.
			return new Gson().fromJson(json, new TypeToken<List<FirstScreenJsonData>>() {
			}.getType());
		} catch (JsonParseException e) {
			return null;
		}
	}
}
