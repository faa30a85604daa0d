package com.weltatia.android.widgetapp.weatherclock.http;

import com.weltatia.android.widgetapp.weatherclock.slog.SLog;

/**
 * Receives the outcome of one request made by AdvancedHttpClient, on the request's own thread.
 */
public class HttpResponseHandler {

	/**
	 * responseCode is the HTTP status, or -1 when no answer could be read; responseBody is null
	 * then.
	 */
	public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
		SLog.d("", "http response " + position + " " + responseCode + " " + responseStatus);
	}
}
