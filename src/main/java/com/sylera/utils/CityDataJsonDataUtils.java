package com.sylera.utils;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sylera.data.CityData;

/**
 * Reads the "data" of the city list reply: an array of cities.
 */
public class CityDataJsonDataUtils {

	public static List<CityData> parseJson(String json) {
		try {
			// Returns null for malformed JSON. Null or empty input also gives null, not an empty
			// list.
			return new Gson().fromJson(json, new TypeToken<List<CityData>>() {
			}.getType());
		} catch (JsonParseException e) {
			return null;
		}
	}
}
