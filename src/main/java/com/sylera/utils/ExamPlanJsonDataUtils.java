package com.sylera.utils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sylera.data.ExamPlanData;

/**
 * Reads one list of the exam plan reply, whose "data" holds the plans under "NationalExam" and
 * "AppointExam". The list is an ArrayList, as Bundle.putParcelableArrayList needs.
 */
public class ExamPlanJsonDataUtils {

	public static List<ExamPlanData> parseJson(String json, String key) {
		try {
			// A missing key makes get return null, which Gson turns into a null list.
			return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get(key),
					new TypeToken<ArrayList<ExamPlanData>>() {
					}.getType());
		} catch (JsonParseException e) {
			return null;
		} catch (IllegalStateException e) {
			return null;
		}
	}
}
