/*
 * Wraps a single shared Gson instance for JSON parsing and serialization; each static method
 * forwards to the matching Gson call.
 */
package com.solnevik.union.net;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class GsonUtil {

    /**
     * Holder class: the Gson is created on first use of getGson, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    private static Gson getGson() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson3(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return getGson().fromJson(json, classOfT);
    }

    /**
     * No throws clause is declared, but Gson's parse exceptions are unchecked, so they still
     * propagate to the caller.
     */
    public static <T> T fromJson2(String json, Type typeOfT) {
        return getGson().fromJson(json, typeOfT);
    }

    /**
     * ResponseConverter uses this overload to stream a response body straight into the target
     * type.
     */
    public static <T> T fromJson6(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return getGson().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson5(Reader reader, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return getGson().fromJson(reader, classOfT);
    }

    public static <T> T fromJson4(Reader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return getGson().fromJson(reader, typeOfT);
    }

    public static String toJson3(Object jsonElement) {
        return getGson().toJson(jsonElement);
    }

    public static String toJson2(Object src, Type typeOfSrc) {
        return getGson().toJson(src, typeOfSrc);
    }

}
