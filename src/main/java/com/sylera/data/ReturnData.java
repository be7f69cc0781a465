package com.sylera.data;

/**
 * Reply envelope {"c", "m", "data"}. data holds the JSON text of the reply's "data" value,
 * which the caller hands on to the parser for that reply.
 */
public class ReturnData {

	private int c;
	private String m;
	/**
	 * The JSON text of "data", which the caller parses again with the class for that reply.
	 */
	private String data;

	public int getC() {
		return c;
	}

	public String getM() {
		return m;
	}

	public String getData() {
		return data;
	}
}
