/*
 * Gson helpers for JSON loaded from disk or from the APK assets. fromJson7 reads a file through
 * FileUtils and maps it onto a class. fromJsonList maps a string that is already loaded onto a
 * list type. readAssetFile returns an asset's text for either of them to parse.
 */
package com.solnevik.union.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AssetJsonUtils {
	public static Object fromJson7(String paramString, Class<?> paramClass) {

		// An empty file or a null read result gives null without calling Gson.
		String jsonData = FileUtils.readFileToString(paramString);
		if (null != jsonData && jsonData.length() > 0) {
			return new Gson().fromJson(jsonData, paramClass);
		} else {
			return null;
		}
	}

	public static ArrayList<?> fromJsonList(String paramString, Type paramType) {
		return (ArrayList<?>) new Gson().fromJson(paramString, paramType);
	}

	public static String readAssetFile(String paramString, Context paramContext) {
		StringBuilder localStringBuilder = new StringBuilder();
		try {
			AssetManager localAssetManager = paramContext.getAssets();
			// Lines are appended without their line breaks. An IOException keeps whatever was read
			// so far, which is an empty string if opening failed.
			BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localAssetManager.open(paramString)));
			while (true) {
				String line = localBufferedReader.readLine();
				if (null == line)
					break;
				localStringBuilder.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return localStringBuilder.toString();
	}

}
