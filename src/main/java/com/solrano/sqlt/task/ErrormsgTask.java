package com.solrano.sqlt.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sqlt.frame.reporterror.ErrorAdo;
import com.solrano.game.cocos2dx.BaseJsonBean;
import com.solrano.sqlt.util.SystemUtil;

import java.io.File;

/**
 * Background task that looks for solrano_error.log under SystemUtil.errorMessageSavePath and
 * uploads it through ErrorAdo.post if it exists. It then reports the upload result and the file
 * path to the listener on post-execute. The setters return this for chaining, and setContext
 * should be called before execution because doInBackground resolves the path from the context.
 */
public class ErrormsgTask extends Task {
	private String ErrorFileName="solrano_error.log";
	/**
	 * 反馈上传后的监听
	 * 
	 */
	public interface OnPostErrorMessageOverListener{
		/**
		 * 反馈上传完成后
		 */
		public void onOver(BaseJsonBean ji,String name);
	}
	private OnPostErrorMessageOverListener listener;
	private String filepath;
	private Context context;
	private Application app;
	/**
	 * This holds the upload response and is written in the background step, then read in
	 * onPostExecute.
	 */
	private BaseJsonBean result;
	public ErrormsgTask setListener(OnPostErrorMessageOverListener listener){
		this.listener=listener;
		return this;
	}
	
	public ErrormsgTask setApp(Application app){
		this.app=app;
		return this;
	}
	public ErrormsgTask setContext(Context ctx){
		this.context=ctx;
		return this;
	}
	public ErrormsgTask(Activity act) {
		super(act);
	}
	
	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		if(listener!=null){
			Log.v("HXYTASK", "onPostExecute"+result);
			// When the log file is absent, result and filepath keep their previous values, which
			// are null on a fresh task.
			listener.onOver(result,filepath);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... strs) {
		Log.d("ErrormsgTask",SystemUtil.errorMessageSavePath(context));
		File f = new File(SystemUtil.errorMessageSavePath(context),ErrorFileName);
		if(f.exists()){
			this.filepath=f.getAbsolutePath();
			Log.d("ErrormsgTask",filepath);
			result=ErrorAdo.post(new String[]{this.filepath},null);
		}
		// The returned string is not used by onPostExecute, so null is always returned.
		return null;
	}
	
}
