package com.solrano.common.utils;

import java.util.Random;

public class CFileUtil {

	private static final Random RANDOM = new Random();

	/**
	 * 随机数字串，用作临时文件名
	 */
	public static String getRandNum() {
		return String.valueOf(System.currentTimeMillis()) + (100 + RANDOM.nextInt(900));
	}
}
