/*
 * Parses HTML into styled text. For each img source the image getter calls HttpUtil.download, so
 * the call blocks until every image has been fetched. If a download fails, the getter returns
 * null.
 */
package com.sylera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * 把带图片的HTML转成TextView可显示的文字
 */
public class HtmlTextUtlis {

	/**
	 * 图片在当前线程同步下载（调用者已放开StrictMode），宽度超过屏幕时按屏宽缩小
	 */
	public static CharSequence getHtmlImg(final Context context, String html) {
		return Html.fromHtml(html, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Bitmap bitmap = HttpUtil.download(source);
				if (bitmap == null) {
					return null;
				}
				Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
				if (width > screenWidth) {
					// Keeps the aspect ratio: a 1600x800 image on a 1080-pixel-wide screen becomes
					// 1080x540.
					height = height * screenWidth / width;
					width = screenWidth;
				}
				drawable.setBounds(0, 0, width, height);
				return drawable;
			}
		}, null);
	}
}
