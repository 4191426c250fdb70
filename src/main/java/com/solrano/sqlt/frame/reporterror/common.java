/*
 * Sends HTTP requests to URLPREFIX plus a page name and turns the JSON reply into a
 * caller-supplied BaseJsonBean subtype. httpGet and httpPost go through httpReqCResult and then
 * getJsonBean, while httpPostFile builds its own CResult from a file upload before calling
 * getJsonBean. Every request gets a Screenwidth parameter appended. The bean's result and msg
 * fields carry success or failure back to the caller.
 */
package com.solrano.sqlt.frame.reporterror;

import com.solrano.common.bean.CResult;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.JsonUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.game.cocos2dx.BaseJsonBean;

import java.io.IOException;

public class common {
	
	public static String  URLPREFIX = "http://clienterror.example/";
	
	private static CResult httpReqCResult(String pageName,String peramstr, String httptype){
		String url = common.URLPREFIX + pageName;
		
		int screenwidth = getScreenwidth();

		// The parameter string must not be null, because length() is called on it. For example,
		// "a=1" becomes "a=1&Screenwidth=50", and "" becomes "Screenwidth=50".
		if(peramstr.length()>=1){
			peramstr = peramstr + "&Screenwidth=" + screenwidth;
		}else{		
			peramstr = "Screenwidth=" + screenwidth;
		}
		
		HttpUtil httpu = null;
		// Any httptype other than exactly "get" is sent as a POST.
		if("get".equals(httptype)){
			httpu = HttpUtil.get(null, url, peramstr);
		}else{
			httpu = HttpUtil.post(null, url, peramstr);
		}
    	
		CResult cr = new CResult();
		cr.mIsError = httpu.mErrorFlag;//是否有异常，如果有异常则为true
		cr.mHaveNet = httpu.mHaveNet;//是否有网络，如果没网则为false
		cr.mErrorMsg = httpu.mErrorMsg;//异常信息			
		// The body is read only when HttpUtil reports no error, so mResultJson stays unset on
		// failure.
		if(!cr.mIsError){
			String jsonstr = StreamUtil.getStreamString(httpu.mInStream);
			try {
				httpu.mInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A null or empty body is normalised to "", which getJsonBean then treats as "no
			// data".
			if(jsonstr == null || jsonstr.length()<=0){
				jsonstr = "";
			}
			cr.mResultJson = jsonstr;
		}
		return cr;
	}
	
	/**
	 * 获取json解析bean
	 * @param cr 通讯后在返回的CResult
	 * @param jsonBean 当前json的模板类，
	 * 要传此类或此类的子类,例如:BaseJsonBean
	 * @return 返回从Json中反序列化回来的结果
	 */
	private static<T extends BaseJsonBean> T getJsonBean(CResult cr,T jsonBean){
		// Without a template there is no class to deserialise into, so null is returned.
		if(jsonBean == null){
			return null;
		}
		if(cr == null){
			jsonBean.msg = "抱歉,暂未获取任何数据.";
			jsonBean.result = 0;
			return jsonBean;
		}else if(cr.mIsError){
			jsonBean.msg = cr.mErrorMsg;
			jsonBean.result = 0;
			return jsonBean;
		}
		
		String jsonstr = cr.mResultJson;
		if(jsonstr == null || jsonstr.length()<=0){
			jsonBean.msg = "抱歉,暂未获取任何数据.";
			jsonBean.result = 0;
			return jsonBean;
		}
		// The template's runtime class is used, so passing a subclass instance yields that
		// subclass. On success a new object is returned rather than the template.
		Class<T> clz = (Class<T>) jsonBean.getClass();
		T json = JsonUtil.deserialiseFromGson(jsonstr,clz);
		// Unparseable JSON yields null instead of the template, so callers must handle a null
		// bean.
		if(json == null){
			return null;
		}
		// A reply that parses with result 0 and an empty msg is treated as success. For example,
		// {"result":0,"msg":""} returns with result set to 1.
		if(json.result == 0 && json.msg.length()<=0){
			json.result = 1;
		}
		return json;
	}
	
	

	/**
	 * http get请求获取
	 * @param pagename 
	 * @param jsonBean 当前json的模板类，
	 * 要传此类或此类的子类,例如:BaseJsonBean
	 * @return 返回json解析后的bean
	 */
	public static<T extends BaseJsonBean> T httpGet(String pagename,String param,
			T jsonBean)
	{
		CResult cr = httpReqCResult(pagename,param,"get");
		
		T json = getJsonBean(cr,jsonBean);
		
		// On a request error, the bean's result and msg are set from CResult again before
		// returning.
		if (cr.mIsError) {
			json.result = 0;
			json.msg = cr.mErrorMsg;
			return json;
		}

		return json;
	}
	
	/**
	 * http post请求获取
	 * @param pagename 
	 * @param jsonBean 当前json的模板类，
	 * 要传此类或此类的子类,例如:BaseJsonBean
	 * @return 返回json解析后的bean
	 */
	public static<T extends BaseJsonBean> T httpPost(String pagename,String param,T jsonBean)
	{
		CResult cr = httpReqCResult(pagename,param,"post");
		
		return getJsonBean(cr,jsonBean);
	}
	
	/**
	 * http post上传文件
	 * @param pagename 
	 * @param jsonBean 当前json的模板类，
	 * 要传此类或此类的子类,例如:BaseJsonBean
	 * @return 返回json解析后的bean
	 */
	public static<T extends BaseJsonBean> T httpPostFile(String pagename,String param,String[] files,
			HttpUtil.OnPostedListener pl,
			T jsonBean)
	{
		String url = common.URLPREFIX + pagename;
		
		int screenwidth = getScreenwidth();

		if(param.length()>=1){
			param = param + "&Screenwidth=" + screenwidth;
		}else{		
			param = "Screenwidth=" + screenwidth;
		}
		
		// The upload listener is handed straight to HttpUtil.postFiles. The upload response is
		// read the same way as in httpReqCResult.
		HttpUtil httpu = HttpUtil.postFiles(null, url, param, files,pl);
    	
		CResult cr = new CResult();
		cr.mIsError = httpu.mErrorFlag;//是否有异常，如果有异常则为true
		cr.mHaveNet = httpu.mHaveNet;//是否有网络，如果没网则为false
		cr.mErrorMsg = httpu.mErrorMsg;//异常信息			
		if(!cr.mIsError){
			String jsonstr = StreamUtil.getStreamString(httpu.mInStream);
			try {
				httpu.mInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(jsonstr == null || jsonstr.length()<=0){
				jsonstr = "";
			}
			cr.mResultJson = jsonstr;
		}
		
		return getJsonBean(cr,jsonBean);
	}

	//屏幕宽度，固定返回50
	public static int getScreenwidth(){
		return 50;
	}
	
}
