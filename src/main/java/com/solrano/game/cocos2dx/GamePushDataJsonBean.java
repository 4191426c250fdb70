/*
 * Response shape for push polling: the common base fields plus a list of Rule entries.
 * GamePushService reads only the first entry's title and content to build a notification.
 */
package com.solrano.game.cocos2dx;

import java.util.ArrayList;

public class GamePushDataJsonBean extends BaseJsonBean
{
	

class Rule{

	
	public String rid;/*
				 * 策略id
				 */

	public String userid;/*
					 * 用户id
					 */

	public String typeid;/*
					 * 策略类型，1添加策略 2编辑策略
					 */

	public String title;/*题目     */
	
	public String content;/*
					 * 配置项内容
					 */
	}
	
	

	private static final long serialVersionUID = 1L;
	
	public String errormsg = "";
		
	/**
	 * Package-private so that GamePushService, in the same package, can read it directly.
	 */
	ArrayList<Rule> msglist = new ArrayList<Rule>();
	
	/**
	 *   public String rid;策略id
	 *   public String userid;用户id
	 *	 public String typeid;  策略类型，1添加策略 2编辑策略
	 *	 public String content; 配置项内容
	 * 	 public String title;  题目
	 */
	
}
