package com.weltatia.android.widgetapp.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An example client, run on its own (see the README): binds the service as Android does, searches
 * the city given by -Dcity, then asks the brief (C) and detail (F) weather of the first found.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherClientExample {
	final List<Object> arrived = new ArrayList<Object>();

	@Test
	public void run() throws Exception {
		AccuRemoteService service = Robolectric.buildService(AccuRemoteService.class).create().get();
		AccuRemoteServiceInterface binder = (AccuRemoteServiceInterface) service.onBind(new Intent());
		binder.registerCallback(new AccuRemoteServiceCallback.Stub() {
			public void cityArrived(Map info) { print("cities", info); }
			public void briefArrived(Map info) { print("brief", info); }
			public void detailArrived(Map info) { print("detail", info); }
			public void errorReport(int code) { print("error", code); }
		});
		binder.searchCity(System.getProperty("city", "lon"));
		Object cities = await();
		if (!(cities instanceof Map)) return;
		String location = (String) ((Map) cities).keySet().iterator().next();
		binder.getCityBriefTemp(location, 1);
		await();
		binder.getCityDetailTemp(location, 0);
		await();
	}

	void print(String what, Object result) {
		System.out.println(what + ": " + result);
		arrived.add(result);
	}

	Object await() throws InterruptedException {
		while (arrived.isEmpty()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return arrived.remove(0);
	}
}
