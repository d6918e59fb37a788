/*
 * Collects text fields and files in two maps that MultiPartStack reads when it builds the body,
 * and hands the decoded reply text to the listener.
 */
package com.yang.xiaoqu.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文字和文件一起上传的请求，返回字符串；由MultiPartStack按multipart/form-data发出
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {

	private final Response.Listener<String> mListener;
	/**
	 * Keyed by parameter name: adding the same name twice keeps only the last value, and HashMap
	 * order decides the part order in the body.
	 */
	private final Map<String, String> mStringUploads = new HashMap<String, String>();
	private final Map<String, File> mFileUploads = new HashMap<String, File>();

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	public void addStringUpload(String param, String contents) {
		mStringUploads.put(param, contents);
	}

	@Override
	public void addFileUpload(String param, File file) {
		mFileUploads.put(param, file);
	}

	@Override
	public Map<String, String> getStringUploads() {
		return mStringUploads;
	}

	@Override
	public Map<String, File> getFileUploads() {
		return mFileUploads;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Decodes with the charset from the response's Content-Type header; if that name is
			// unsupported, the platform default charset is used instead.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// Runs on Volley's delivery thread, the main thread for queues made by
		// Volley.newRequestQueue.
		mListener.onResponse(response);
	}
}
