package com.sylera.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sylera.data.LearnAnalyzeData;

/**
 * Reads the "data" of the learning statistics reply.
 */
public class LearnAnalyzeJsonDataUtils {

	public static LearnAnalyzeData parseJson(String json) {
		try {
			// Returns null for malformed JSON, and also for null or empty input.
			return new Gson().fromJson(json, LearnAnalyzeData.class);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
