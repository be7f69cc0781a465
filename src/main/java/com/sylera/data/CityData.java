package com.sylera.data;

/**
 * A city (id and name). The cart also uses it for its rows, with the price as id.
 */
public class CityData {

	/**
	 * For cart rows this holds the price, as text, not a city id.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
