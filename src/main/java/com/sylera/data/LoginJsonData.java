package com.sylera.data;

/**
 * "data" of the login reply.
 */
public class LoginJsonData {

	/**
	 * Sent back as the customerId parameter of later requests, such as the flag analysis request.
	 */
	private String customerId;
	private String categoryName;

	public String getCustomerId() {
		return customerId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
