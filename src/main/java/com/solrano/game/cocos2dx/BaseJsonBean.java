/*
 * Common fields of a JSON response, with defaults kept when a response omits them; subclasses add
 * their payload.
 */
package com.solrano.game.cocos2dx;

import com.solrano.common.utils.UDateTime;

import java.io.Serializable;

/**
 * json返回基类
 */
public class BaseJsonBean implements Serializable  {

	private static final long serialVersionUID = 1L;
	
	public int result = 0;
	public String msg = "";
	public int page = 1;
	public int pagesize = 10;
	public int total = 0;
	/**
	 * Set once, when the bean is constructed.
	 */
	public String localAddtime = UDateTime.getNow(); //本地获取该数据的时间
	public int errortype = 0;
}
