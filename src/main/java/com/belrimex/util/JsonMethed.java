package com.belrimex.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gson tree helpers. Each one takes null or a wrong kind of element and answers null (or "" and 0
 * for the scalar forms), so calls can be nested without checks.
 */
public class JsonMethed {

	// 解析字符串，空串或无法解析时返回null
	public static JsonElement getJsonElement(String json) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return JsonParser.parseString(json);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static JsonObject getJsonObject(JsonElement element) {
		if (element == null || !element.isJsonObject()) {
			return null;
		}
		return element.getAsJsonObject();
	}

	public static JsonArray getJsonArray(JsonElement element) {
		if (element == null || !element.isJsonArray()) {
			return null;
		}
		return element.getAsJsonArray();
	}

	// 从不返回null：null或JsonNull得到""
	public static String getJsonString(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return "";
		}
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return element.toString();
	}

	// 缺失或不是数字时为0
	public static int getJsonInt(JsonElement element) {
		if (element == null || !element.isJsonPrimitive()) {
			return 0;
		}
		try {
			return element.getAsInt();
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
