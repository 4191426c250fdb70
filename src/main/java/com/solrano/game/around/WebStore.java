/*
 * Shows a web page inside the app in a WebView, with back, forward and close image buttons. The
 * address and one optional request header come from the starting Intent's extras. The layout, view
 * and button ids are all found by name at run time through getField, so the layout must contain
 * "webView1" and "button1" to "button3". onCreate must set the content view before initWebView and
 * initButton look up views. LxWebViewClient steers navigation: http and https links stay in the
 * view, other schemes go to another app, and a marker URL closes the screen.
 */
package com.solrano.game.around;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solrano.game.cocos2dx.BaseHelper;
import com.solrano.game.cocos2dx.GameResourceManager.ResType;

import java.util.HashMap;
import java.util.Map;

public class WebStore extends Activity {
	private WebView wb;
	private int btn1_id,btn2_id,btn3_id;//后退，前进，关闭按钮
	private String url;
	private String headKey,headVal;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int webstore_layout = getField("lx_exchange_center", ResType.layout);
		super.setContentView(webstore_layout);
		initWebView();
		initButton();
	}
	
	/**
	 * 初始化WebView
	 */
	private void initWebView(){
		int webview_id = getField("webView1", ResType.id);
		
		
		wb = (WebView)findViewById(webview_id);
		// The starting Intent must carry extras with "url"; if getExtras() returns null, onCreate
		// ends with an exception.
		url = getIntent().getExtras().getString("url");
		headKey = getIntent().getExtras().getString("headKey");
		headVal = getIntent().getExtras().getString("headVal");
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setDomStorageEnabled(true);
		wb.getSettings().setAppCacheMaxSize(1024*1024*8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		wb.getSettings().setAppCachePath(appCachePath);
		wb.getSettings().setAllowFileAccess(true);
		wb.getSettings().setAppCacheEnabled(true);
		wb.setWebViewClient(new LxWebViewClient()); 
		
		// The header is sent only when both key and value are present; if either is missing, the
		// page loads with no extra header.
		if( headKey!=null && headVal!=null){
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put(headKey, headVal);
			wb.loadUrl(url, extraHeaders); 
		}else{
			wb.loadUrl(url); 
		}
		
	}
	
	
	/**
	 * 初始化按钮，并为其添加Listener
	 */
	private void initButton(){
		btn1_id = getField("button1", ResType.id);
		btn2_id = getField("button2", ResType.id);
		btn3_id = getField("button3", ResType.id);
		ImageView btn = (ImageView)findViewById(btn1_id);
		ImageView btn2 = (ImageView)findViewById(btn2_id);
		ImageView btn3 = (ImageView)findViewById(btn3_id);
		BaseHelper.setButtonBgFromFileCacheOrAssets(this, btn, "res/web/arrow.png");
		BaseHelper.setButtonBgFromFileCacheOrAssets(this, btn2, "res/web/arrow.png");
		BaseHelper.setButtonBgFromFileCacheOrAssets(this, btn3, "res/web/close.png");
		btn.setOnClickListener(new ButtonListener());
		btn2.setOnClickListener(new ButtonListener());
		btn3.setOnClickListener(new ButtonListener());
	}
	
	/**
	 * Looks up a resource id by name and type in this app's own package; Resources.getIdentifier
	 * gives 0 when nothing matches.
	 */
	private int getField(String name,String type){
		Resources res = this.getResources();
		int id = res.getIdentifier(name, type, getPackageName());
		return id;
	}
	
	/**
	 * 三个按键的OnClickListener
	 */
	private class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// wb is null once the close button or the client has destroyed the view, so later
			// clicks do nothing.
			if(wb!=null){
				int btnId = v.getId();
				if(btnId==btn1_id){
					wb.goBack();
				}else if(btnId==btn2_id){
					wb.goForward();
				}else if(btnId==btn3_id){
					// Stops loading and destroys the WebView before finishing, and clears wb so no
					// other path touches the destroyed view.
					wb.stopLoading();
					wb.removeAllViews();
					wb.destroy();
					wb = null;
					WebStore.this.finish();
				}
			}
		}
		
	}
	
	private class LxWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Any URL that contains this marker, not only an exact match, closes the screen
        	// instead of loading.
        	if( url.contains("web_to_lexunclient_goback") ){
        		if( wb!=null ){
            		wb.stopLoading();
            		wb.removeAllViews();
            		wb.destroy();
            		wb = null;
        		}
        		WebStore.this.finish();
        	}else if(!url.startsWith("http:") && !url.startsWith("https:") ){
				try{
					Uri.parse(url);
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);  
				    intent.addCategory(Intent.CATEGORY_BROWSABLE);  
				    intent.setComponent(null);  
				    intent.setSelector(null);
					WebStore.this.startActivity(intent);
					if( wb!=null ){
						wb.stopLoading();
	            		wb.removeAllViews();
	            		wb.destroy();
	            		wb = null;
	        		}
					WebStore.this.finish();
				}catch (Exception e) {
					System.out.print(e.getMessage());
				}
			}else{
				view.loadUrl(url); 
			}
            // Returning true tells the WebView the load was handled here, so every navigation goes
            // through the branches above.
            return true; 
        }
	}
}
