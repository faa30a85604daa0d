package com.weltatia.android.widgetapp.weatherclock.model;

/**
 * Today's forecast with the current temperature, the weather icon number and the update date.
 */
public class TodayWeatherInfo extends ForecastInfo {
	private String currentTemp;
	private int iconNum;
	private String updateDate;

	public TodayWeatherInfo(String currentTemp, String highTemp, String lowTemp, int iconNum, String updateDate) {
		super(highTemp, lowTemp);
		this.currentTemp = currentTemp;
		this.iconNum = iconNum;
		this.updateDate = updateDate;
	}

	public String getCurrentTemp() {
		return currentTemp;
	}

	public int getIconNum() {
		return iconNum;
	}

	public String getUpdateDate() {
		return updateDate;
	}
}
