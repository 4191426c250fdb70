package com.solrano.common.utils;

import com.google.gson.Gson;

public class JsonUtil {

	/**
	 * Gson 反序列化，解析失败返回 null
	 */
	public static <T> T deserialiseFromGson(String json, Class<T> clz) {
		try {
			return new Gson().fromJson(json, clz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
