package com.weltatia.android.widgetapp.weatherclock.model;

/**
 * A city as the feed or the city database gives it: name, state, and the location key the feed
 * is asked with.
 */
public class CityInfo {
	private String city;
	private String state;
	private String location;
	private String latitude;
	private String longitude;
	private int index;
	private int zoomLevel;

	public CityInfo(String city, String state, String location, String latitude, String longitude, int index) {
		this(city, state, location, latitude, longitude, index, 0);
	}

	public CityInfo(String city, String state, String location, String latitude, String longitude, int index, int zoomLevel) {
		this.city = city;
		this.state = state;
		this.location = location;
		this.latitude = latitude;
		this.longitude = longitude;
		this.index = index;
		this.zoomLevel = zoomLevel;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
