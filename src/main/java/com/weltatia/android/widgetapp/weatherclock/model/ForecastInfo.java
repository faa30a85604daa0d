/*
 * One day's high and low temperatures, stored as the display strings the parser built after
 * converting scale.
 */
package com.weltatia.android.widgetapp.weatherclock.model;

public class ForecastInfo {
	private String highTemp;
	private String lowTemp;

	public ForecastInfo(String highTemp, String lowTemp) {
		this.highTemp = highTemp;
		this.lowTemp = lowTemp;
	}

	public String getHighTemp() {
		return highTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}
}
