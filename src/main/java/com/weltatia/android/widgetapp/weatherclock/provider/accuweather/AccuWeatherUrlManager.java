/*
 * Builds the request headers and addresses for a weather feed. It makes HTTP URLs for finding a
 * city by coordinates or by name, and for brief or detailed weather by location id. It also makes
 * web page Uris for quick-look, per-day detail and current views. Location, city, coordinate and
 * id arguments go through Uri.encode before entering a query string, so spaces, ampersands or
 * non-ASCII text cannot split it. The URL builders catch MalformedURLException, print the trace
 * and return null, so callers must check the result for null.
 */
package com.weltatia.android.widgetapp.weatherclock.provider.accuweather;

import android.content.Context;
import android.net.Uri;

import com.weltatia.android.widgetapp.weatherclock.slog.SLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;

public class AccuWeatherUrlManager {
	String lang[] = new String[]{
			"",
			"en",
			"es",
			"fr",
			"da",
			"pt",
			"nl",
			"no",
			"it",
			"de",
			"sv",
			"fi",
			"HKUTF",
			"SIMUTF",
			"TAIUTF",
			"es-ar",
			"LATIN SPANISH",
			"sk",
			"ro",
			"cs",
			"hu",
			"pl",
			"ca",
			"pt-br",
			"hi",
			"ru",
			"ar",
			"el",
			"en-gb",
			"ja",
			"ko",
			"tr",
			"fr-ca",
			"he"
	};
	private Context   context;

	public AccuWeatherUrlManager(Context context) {
		this.context = context;
	}

	/**
	 * Each call returns a new group with a fixed User-Agent, a permissive Accept and an XML
	 * Content-Type, so one caller's additions never reach another caller's group.
	 */
	public HeaderGroup makeHeader(){
		HeaderGroup hg = new HeaderGroup();
		hg.addHeader(new BasicHeader("User-Agent", "SAMSUNG-Android"));
		hg.addHeader(new BasicHeader("Accept", "*,*/*"));
		hg.addHeader(new BasicHeader("Content-Type", "text/xml"));
		return hg;
	}

	public Uri makeQuickViewUri(String lang, String location){
		// Only location is encoded; lang is inserted as given, so it must already be URL-safe,
		// such as a code like "en-us" from getLanguageString.
		return Uri.parse("http://www.accuweather.com" + String.format("/m/Quick-Look.aspx?p=samand&lang=%s&loc=%s", lang, Uri.encode(location)));
	}

	public Uri makeDetailViewUri(String lang, String location, int day){
		final String encodedLoc = Uri.encode(location);
		// The day number becomes part of the page name, so day 3 gives /m/details3.aspx.
		return Uri.parse("http://www.accuweather.com" + "/m/details"+String.valueOf(day)+String.format(".aspx?p=samand&lang=%s&loc=%s", lang, encodedLoc));
	}

	public URL makeUrlForLocGetData(String strLatitude, String strLongitude) {
		URL retUrl = null;

		final String encodedLatitude  = Uri.encode(strLatitude);
		final String encodedLongitude = Uri.encode(strLongitude);

		try {
			// This URL constructor takes protocol, host, port, file and handler; path and query go
			// in as file, and a null handler selects the default handler for the protocol.
			retUrl = new URL(
					"http",
					"weatherfeed.example",
					80,
					String.format("/widget/samsungmobile/city-find.asp?returnGeoPosition=1&latitude=%s&longitude=%s", encodedLatitude, encodedLongitude),
					null
			);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if( null != retUrl )
		{
			// SLog writes under its own app tag and ignores the tag argument, so the empty tag
			// does not change the output.
			SLog.i("", "MCL URL>> "+retUrl.toString());
			SLog.d("", "MCL have URL!!");
		}
		return retUrl;
	}

	public URL makeUrlForGetCityList(String city) {
		URL retUrl = null;

		String replaceCity = Uri.encode(city);
		try {
			// The city is appended after encoding, so "New York" is sent as New%20York.
			retUrl = new URL(
					"http",
					"weatherfeed.example",
					80,
					"/widget/samsungmobile/city-find.asp?returnGeoPosition=1&location=" + replaceCity,
					null
			);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return retUrl;
	}


	/**
	 * scaleID is written as an ASCII decimal into "metric", whatever the default locale. Returns
	 * null on MalformedURLException.
	 */
	public URL makeUrlForGetMultiData(String cId, int scaleID) {
		URL retUrl = null;
		String replaceCid = Uri.encode(cId);
		try {
			retUrl = new URL(
					"http",
					"weatherfeed.example",
					80,
					String.format(Locale.US, "/widget/samsungmobile/briefing_weather.asp?metric=%d&location=%s", scaleID, replaceCid),
					null
			);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return retUrl;
	}

	/**
	 * Same shape and rules as makeUrlForGetMultiData, but it targets the weather-data endpoint; a
	 * malformed URL again yields null.
	 */
	public URL makeUrlForGetDetailData(String cId, int scaleID) {
		URL retUrl = null;
		final String replaceCid = Uri.encode(cId);
		try {
			retUrl = new URL(
					"http",
					"weatherfeed.example",
					80,
					String.format(Locale.US, "/widget/samsungmobile/weather-data.asp?metric=%d&location=%s", scaleID, replaceCid),
					null
			);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return retUrl;
	}

	public Uri makeMoreViewUri(String lang, String location){
		// Builds the current-conditions page in the same way as the quick-look page, again with
		// lang left unencoded.
		return Uri.parse("http://www.accuweather.com" + String.format("/m/current.aspx?p=samand&lang=%s&loc=%s", lang, Uri.encode(location)));
	}
}
