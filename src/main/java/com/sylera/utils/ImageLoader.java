/*
 * Runs the injected downloader on a new thread for each request, then posts the bitmap to the main
 * looper, where the ImageView is set. A null bitmap leaves the view as it was.
 */
package com.sylera.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 异步加载图片：在子线程下载，回到主线程显示
 */
public class ImageLoader {

	public interface ImageDownloader {
		/**
		 * width and height are passed through unchanged; the implementation decides what they
		 * mean.
		 */
		Bitmap download(String path, int width, int height);
	}

	private ImageDownloader downloader;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(ImageDownloader downloader) {
		this.downloader = downloader;
	}

	public void loadImage(final String url, final int width, final int height, final ImageView view) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = downloader.download(url, width, height);
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}
}
