/*
 * Turns an OkHttp response into a typed value. convertResponse resolves the target from an
 * explicit Type, a Class, or the subclass's generic argument. It then picks the Class overload of
 * parseBody, which reads String, JSONObject and JSONArray from the full body text and streams
 * anything else through Gson, or the Type overload for generic types. A missing body or type
 * yields null.
 */
package com.solnevik.union.net;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义一个类, 继承Converter接口
 * 泛型 <T> 为解析后的数据类型
 */

public class ResponseConverter<T> implements Converter<T> {
    private Type responseType;
    private Class<T> responseClass;

    public ResponseConverter() {
    }

    public ResponseConverter(Type type) {
        responseType = type;
    }

    public ResponseConverter(Class<T> tClass) {
        responseClass = tClass;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // The reflective fallback needs a subclass that binds T, such as new
        // ResponseConverter<Foo>(){}, or the ParameterizedType cast fails. The resolved type is
        // cached for later calls.
        if (responseType == null) {
            if (responseClass != null) {
                return parseBody(response, responseClass);
            }
            // 通过对象的父类泛型位置得到泛型的真实类型
            // 如果多泛型 getActualTypeArguments()[1] 改为对应位置即可
            responseType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
        // A plain Class such as Foo.class goes to the Class overload, so String and the org.json
        // types get their special handling. Parameterized types such as List<Foo> go to the Type
        // overload.
        if (responseType instanceof Class) {
            return parseBody(response, (Class<?>) responseType);
        } else {
            return parseBody(response, responseType);
        }
    }

    private T parseBody(Response response, Class<?> tClass) throws Exception {
        if (tClass == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        // These three targets take the whole body text instead of Gson streaming. JSONObject and
        // JSONArray throw if the text is not an object or array.
        if (tClass == String.class) {
            return (T) body.string();
        } else if (tClass == JSONObject.class) {
            return (T) new JSONObject(body.string());
        } else if (tClass == JSONArray.class) {
            return (T) new JSONArray(body.string());
        }
        // The Gson paths close the response after parsing, whether or not the stream was fully
        // consumed.
        T value = GsonUtil.fromJson6(jsonReader, tClass);
        response.close();
        return value;
    }

    private T parseBody(Response response, Type type) throws Exception {
        if (type == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        T value = GsonUtil.fromJson6(jsonReader, type);
        response.close();
        return value;
    }
}
