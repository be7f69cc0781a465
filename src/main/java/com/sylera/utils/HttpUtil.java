/*
 * Fetches a URL with 5-second connect and read timeouts and decodes the body into a Bitmap. I/O
 * failures print a trace and return null.
 */
package com.sylera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载
 */
public class HttpUtil {

	/**
	 * 下载图片，失败返回null
	 */
	public static Bitmap download(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, and that null reaches the
			// caller.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
