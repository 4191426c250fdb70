/*
 * Finds resources of the calling app by name instead of by generated id, taking the package from
 * the given Activity, Context or View. Every lookup goes through Resources.getIdentifier, so a
 * missing name gives id 0. The view helpers pass that id straight to findViewById, and the string
 * and drawable helpers pass it straight to their getters.
 */
package com.solrano.game.cocos2dx;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 资源管理，按名称获取应用资源
 * 
 */
public class GameResourceManager
{
	public static int getResource(Activity act, String type, String name)  
	{
		Resources res = act.getResources();
		String packageName = act.getPackageName();
		return res.getIdentifier(name, type, packageName);
	}
	public static int getResource(Context context, String type, String name)
	{
		Resources res = context.getResources();
		String packageName = context.getPackageName();
		return res.getIdentifier(name, type, packageName);
	}
	
	public static int getResDrawId(Context context, String name)
	{
		Resources res = context.getResources();
		String packageName = context.getPackageName();
		return res.getIdentifier(name, "drawable", packageName);
	}

	public static int getViewIdByName(Activity act, String name)
	{
		// Shortcut for getResource with type "id".
		return getResource(act, ResType.id, name);
	}
	public static int getResource(View v, String type, String name) {
		Resources res = v.getContext().getResources();
		String packageName = v.getContext().getPackageName();
		return res.getIdentifier(name, type, packageName);
	}

	public static View findViewByName(Activity act, String name)
	{
		return act.findViewById(getResource(act, ResType.id, name));
	}

	public static View findViewByName(View v, String name)
	{
		return v.findViewById(getResource(v, ResType.id, name));
	}


	public static String getStringValue(Activity act, String name)
	{
		return act.getString(getResource(act, ResType.str, name));
	}
	public static String getStringValue(Context context, String name)
	{
		return context.getString(getResource(context, ResType.str, name));
	}


	/**
	 * 按名称获取drawable资源
	 * 
	 * @param key
	 * @return
	 */
	public static Drawable getDrawable(Activity act, String key)
	{
		// key is a drawable name, looked up in the Activity's own package.
		return act.getResources().getDrawable(getResource(act, ResType.drawable, key));
	}

	public static Drawable getDrawable(Context context, String key)
	{
		return context.getResources().getDrawable(getResource(context, ResType.drawable, key));
	}

	/**
	 * Constants for the type argument of getIdentifier; use str for the "string" type.
	 */
	public static final    class  ResType
	{
		public final static String drawable = "drawable";
		public final static String str = "string";
		public final static String raw = "raw";
		public final static String id = "id";
		public final static String layout = "layout";
		public final static String color  = "color";
		public final static String style  = "style";
		
		
	}
	
}
