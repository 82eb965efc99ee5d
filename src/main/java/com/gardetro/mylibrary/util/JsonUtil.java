/*
 * Wraps one Gson instance, which is thread-safe and so shared by all calls. It converts objects
 * and typed lists to and from JSON text and turns raw values into JSON text. cleanJson strips one
 * layer of string-literal encoding.
 */
package com.gardetro.mylibrary.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON through one shared Gson.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null or empty text gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Whitespace-only text also counts as empty.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }

    /**
     * Parses a JSON array into a list of clazz. Null or empty text gives null.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        // The type is built at run time as List of clazz; with List.class alone, erasure would
        // make Gson fill the list with its own maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * JSON text of a value that may already be JSON text (a String is returned as it is) or an
     * object such as the Map Gson builds for a nested JSON object.
     */
    public static String parseJson(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        return toJson(value);
    }

    /**
     * Undoes a second round of encoding: a JSON string literal holding JSON ("\"{\\\"a\\\":1}\"")
     * becomes the JSON it holds. Other text is returned trimmed.
     */
    public static String cleanJson(String json) {
        if (json == null) {
            return null;
        }
        String text = json.trim();
        // Only a text that is quoted at both ends is parsed; an object, array or number is
        // returned trimmed as it is.
        if (text.startsWith("\"") && text.endsWith("\"")) {
            JsonElement element = new JsonParser().parse(text);
            if (element.isJsonPrimitive()) {
                // Example: the literal "\"[1, 2]\"" yields the text [1, 2], trimmed of any spaces
                // around it.
                return element.getAsString().trim();
            }
        }
        return text;
    }
}
