/*
 * Base for the app's activities: it removes the title bar and creates, once per process, a static
 * upload queue built on MultiPartStack. requestWindowFeature runs before any content is set,
 * because the subclasses here call super.onCreate before setContentView.
 */
package com.yang.xiaoqu.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.http.MultiPartStack;
import com.yang.xiaoqu.http.MultiPartStringRequest;

import java.io.File;
import java.util.Map;

public class BaseActivity extends FragmentActivity {
	/**
	 * One static queue shared by all activities, made by the first onCreate; uploads go through it.
	 */
	private static RequestQueue mSingleQueue;	
	public UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(getApplicationContext(),new MultiPartStack()); 
		}
	}
	
	/**
	 * 添加图片修改（多文件上传同样支持）
	 */
	public static void addPutUploadFileRequest(String url, final Map<String, File> files, 
			final Map<String, String> params, Response.Listener<String> responseListener, Response.ErrorListener errorListener, Object tag) {
		// A null url or listener drops the request silently, with no callback. The queue exists
		// only after some BaseActivity's onCreate has run.
		if (url == null || responseListener == null) {
			return;
		}
		// The anonymous subclass hands back the caller's own maps as the files and fields to send,
		// without copying them.
		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST, url, responseListener, errorListener) {	    
            @Override
            public Map<String, File> getFileUploads() {
                return files;
            }
            
            @Override
            public Map<String, String> getStringUploads() {
                return params;
            }
           
        };
		mSingleQueue.add(multiPartRequest);
	}
}
