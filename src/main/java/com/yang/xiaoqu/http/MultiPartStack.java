/*
 * Sends requests for Volley. Any request that is not a MultiPartRequest goes unchanged to an
 * internal HurlStack, while multipart ones are written by hand over an HttpURLConnection as a POST
 * body: text parts first, then file parts, then a closing boundary. The server's reply is then
 * rebuilt as an Apache HttpResponse with status line, body stream and headers, the form Volley's
 * network layer expects from an HttpStack.
 */
package com.yang.xiaoqu.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * MultiPartRequest按multipart/form-data用POST发出，其它请求交给HurlStack
 */
public class MultiPartStack implements HttpStack {

	private final HurlStack mHurlStack = new HurlStack();

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultiPartRequest)) {
			return mHurlStack.performRequest(request, additionalHeaders);
		}
		MultiPartRequest multi = (MultiPartRequest) request;
		// A random UUID as boundary makes it unlikely to occur inside any part's content.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		conn.setConnectTimeout(request.getTimeoutMs());
		conn.setReadTimeout(request.getTimeoutMs());
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// Request headers are copied first, so on a clash Volley's additional headers win;
		// Content-Type is set afterwards so the multipart value always replaces any supplied one.
		Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> h : headers.entrySet()) {
			conn.setRequestProperty(h.getKey(), h.getValue());
		}
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : multi.getStringUploads().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		byte[] buf = new byte[4096];
		for (Map.Entry<String, File> e : multi.getFileUploads().entrySet()) {
			File file = e.getValue();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// 把HttpURLConnection的回应转成Volley要的HttpResponse
		int code = conn.getResponseCode();
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
				new ProtocolVersion("HTTP", 1, 1), code, conn.getResponseMessage()));
		BasicHttpEntity entity = new BasicHttpEntity();
		// For status 400 and above getInputStream throws, so the body is read from the error
		// stream instead.
		entity.setContent(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
		entity.setContentLength(conn.getContentLength());
		entity.setContentType(conn.getContentType());
		response.setEntity(entity);
		for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
			// HttpURLConnection reports the status line under a null key; only the first value of
			// each header is kept.
			if (h.getKey() != null) {
				response.addHeader(h.getKey(), h.getValue().get(0));
			}
		}
		return response;
	}
}
