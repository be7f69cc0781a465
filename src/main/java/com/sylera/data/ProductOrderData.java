package com.sylera.data;

/**
 * Order made before paying; payInfo is the order string handed to the payment SDK.
 */
public class ProductOrderData {

	/**
	 * The order string goes to the payment SDK as it is; do not change or re-encode it.
	 */
	private String payInfo;

	public String getPayInfo() {
		return payInfo;
	}
}
