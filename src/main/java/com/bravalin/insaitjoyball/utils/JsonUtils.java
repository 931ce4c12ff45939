package com.bravalin.insaitjoyball.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class JsonUtils {

    /**
     * Parses a UTF-8 response body. Returns null for a null or empty body, invalid JSON, or JSON
     * that is not an object.
     */
    public static JsonObject byteToJsonObject(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
