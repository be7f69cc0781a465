/*
 * Builds a WebView that shows question HTML at a chosen default font size, with JavaScript enabled
 * and a transparent background.
 */
package com.sylera.method;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * WebView工具类
 */
public class WebViewUtils {

	/**
	 * 用题目的HTML（图片片段接在后面）生成一个WebView
	 * @param textSize 字体大小
	 */
	public static WebView createWebView(Context context, String title, String imgUrl, int textSize) {
		WebView webView = new WebView(context);
		webView.getSettings().setDefaultFontSize(textSize);
		// 夜间模式用js改文字颜色（CrashApplication.changeWebViewsColor）
		webView.getSettings().setJavaScriptEnabled(true);
		// 透明背景，显示页面的底色
		webView.setBackgroundColor(Color.TRANSPARENT);
		// No base URL is given, and imgUrl is appended straight after the title, so it must itself
		// be HTML markup.
		webView.loadDataWithBaseURL(null, title + imgUrl, "text/html", "utf-8", null);
		return webView;
	}
}
