package com.solrano.common.bean;

/**
 * 一次 http 通讯的结果
 */
public class CResult {
	public boolean mIsError = false;//是否有异常
	public boolean mHaveNet = true;//是否有网络
	public String mErrorMsg = "";//异常信息
	public String mResultJson = null;//返回的json
}
