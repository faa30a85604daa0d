package com.weltatia.android.widgetapp.weatherclock.model;

public class TodayWeatherInfo {
	private String currentTemp;
	private String highTemp;
	private String lowTemp;
	private int iconNum;
	private String updateDate;

	public TodayWeatherInfo(String currentTemp, String highTemp, String lowTemp, int iconNum, String updateDate) {
		this.currentTemp = currentTemp;
		this.highTemp = highTemp;
		this.lowTemp = lowTemp;
		this.iconNum = iconNum;
		this.updateDate = updateDate;
	}

	public String getCurrentTemp() {
		return currentTemp;
	}

	public String getHighTemp() {
		return highTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public int getIconNum() {
		return iconNum;
	}

	public String getUpdateDate() {
		return updateDate;
	}
}
