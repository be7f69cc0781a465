package com.sylera.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sylera.data.ReturnData;

/**
 * Reads the envelope {"c", "m", "data"} of a reply. The "data" value, whatever its JSON type, is
 * kept as its JSON text, which the caller then hands to the parser for that reply.
 */
public class ParseJsonUtils {

	/**
	 * Returns null when json is not a JSON object.
	 */
	public static ReturnData parseJson(String json) {
		try {
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			JsonElement data = object.get("data");
			// A missing or JSON null data is left as it is.
			if (data != null && !data.isJsonNull()) {
				// Replaces data with its text as a JSON string, so {"a":1} becomes "{\"a\":1}".
				object.addProperty("data", data.toString());
			}
			return new Gson().fromJson(object, ReturnData.class);
		} catch (JsonParseException e) {
			return null;
		} catch (IllegalStateException e) {
			return null;
		}
	}
}
