/*
 * Holds one row of the book list: its name, bookJs and count. All three are text, and each has a
 * getter and a setter.
 */
package com.sylera.data;

/**
 * One book row of the book list.
 */
public class BookData {

	private String bookName;
	private String bookJs;
	private String bookCount;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookJs() {
		return bookJs;
	}

	public void setBookJs(String bookJs) {
		this.bookJs = bookJs;
	}

	public String getBookCount() {
		return bookCount;
	}

	public void setBookCount(String bookCount) {
		this.bookCount = bookCount;
	}
}
