/*
 * Posts the given files to the error-report page with empty parameters, through
 * common.httpPostFile, returning its BaseJsonBean result.
 */
package com.solrano.sqlt.frame.reporterror;

import com.solrano.common.net.http.HttpUtil;
import com.solrano.game.cocos2dx.BaseJsonBean;

/**
 * 错误日志上传
 */
public class ErrorAdo {

	public static final String PAGE = "reporterror.aspx";

	public static BaseJsonBean post(String[] files, HttpUtil.OnPostedListener pl) {
		return common.httpPostFile(PAGE, "", files, pl, new BaseJsonBean());
	}
}
