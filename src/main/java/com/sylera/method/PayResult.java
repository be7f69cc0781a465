package com.sylera.method;

/**
 * 支付结果
 * Reads the string PayTask.pay returns, e.g. resultStatus={9000};memo={};result={...}.
 * resultStatus "9000" is paid, "8000" is waiting for confirmation, anything else failed.
 */
public class PayResult {

	public String resultStatus;

	public PayResult(String rawResult) {
		// resultStatus stays null when no item starts with "resultStatus".
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			}
		}
	}

	/**
	 * key={value} 中取出value
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// The value runs up to the last "}" of the item.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}
}
