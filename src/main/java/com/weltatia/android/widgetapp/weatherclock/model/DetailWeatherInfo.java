package com.weltatia.android.widgetapp.weatherclock.model;

/**
 * Today's weather and the forecast days, today first, with every temperature in one scale.
 */
public class DetailWeatherInfo {
	private TodayWeatherInfo today;
	private ForecastInfo[] forecasts;

	public DetailWeatherInfo(TodayWeatherInfo today, ForecastInfo[] forecasts) {
		this.today = today;
		this.forecasts = forecasts;
	}

	public TodayWeatherInfo getTodayWeatherInfo() {
		return today;
	}

	public ForecastInfo getForecastInfo(int day) {
		return forecasts[day];
	}
}
