package com.sylera.method;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求
 * sendData POSTs the map as one JSON object to the url and returns the reply body. It blocks, so
 * it is called off the UI thread. Any failure (no connection, timeout, an HTTP status other than
 * 200) gives null, which every caller shows as a network error.
 */
public class RequestUrl {

	/**
	 * @param url GlobalProperty的接口地址(String)
	 * @param data 请求参数
	 * @param context 上下文
	 * @return 服务器返回的json, 失败时为null
	 */
	public static String sendData(Object url, Map<String, Object> data, Context context) {
		HttpURLConnection conn = null;
		try {
			// The body is built first, so a serialization failure returns null before any
			// connection opens.
			byte[] body = new Gson().toJson(data).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			// Allows 10 s to connect and 30 s per read; a timeout throws and so gives null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(body);
			// Closing the stream ends the body; getResponseCode then waits for the reply.
			os.close();
			// Any status but 200, including other 2xx codes, returns null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early returns and the catch.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
