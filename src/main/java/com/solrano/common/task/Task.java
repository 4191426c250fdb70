package com.solrano.common.task;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 后台任务基类：doInBackground 在后台线程，onPostExecute 回到主线程
 */
public abstract class Task extends AsyncTask<String, Void, String> {

	protected Activity act;

	public Task(Activity act) {
		this.act = act;
	}

	public Task exec(String... params) {
		execute(params);
		return this;
	}
}
