package com.sylera.data;

/**
 * Base info of the customer; an empty value means not set.
 */
public class UserMainData {

	/**
	 * An empty string means not set, so test for empty and not only for null.
	 */
	private String mobile;
	private String email;
	private String qq;

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}
}
