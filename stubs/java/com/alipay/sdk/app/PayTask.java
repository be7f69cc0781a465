/*
 * STAND-IN for the Alipay mobile payment SDK class com.alipay.sdk.app.PayTask, which cannot be had
 * here. It is not the SDK: it shows no payment screen and contacts nobody. It has only the members
 * the app calls.
 *
 * pay(...) answers unpaid (resultStatus 6001, "cancelled by the user"), which the app treats as a
 * failed payment. Only a test may make it answer paid, by calling answerPaid(true); then pay(...)
 * answers resultStatus 9000 with the order string it was given as the result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * @param orderInfo the signed order string from the server
	 * @return resultStatus={...};memo={...};result={...}
	 */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/**
	 * For tests only: true makes pay(...) answer paid, false answers unpaid again.
	 */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}
}
