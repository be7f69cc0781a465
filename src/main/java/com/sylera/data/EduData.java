package com.sylera.data;

/**
 * The goods ("edu" of the question bank replies) a customer buys to open a question bank.
 */
public class EduData {

	private String id;
	private String eduServiceType;
	private String name;
	private String originalMoney;
	/**
	 * Money values and serviceDay are text as sent; parse them before comparing or computing.
	 */
	private String payMoney;
	private String serviceDay;
	private String bannerUrl;
	private String mark;

	public String getId() {
		return id;
	}

	public String getEduServiceType() {
		return eduServiceType;
	}

	public String getName() {
		return name;
	}

	public String getOriginalMoney() {
		return originalMoney;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getServiceDay() {
		return serviceDay;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getMark() {
		return mark;
	}
}
