package com.sylera.data;

/**
 * Whole reply of checkVersion; url is the package to download.
 */
public class UpDataData {

	private int c;
	/**
	 * Download address of the package.
	 */
	private String url;

	public int getC() {
		return c;
	}

	public String getUrl() {
		return url;
	}
}
