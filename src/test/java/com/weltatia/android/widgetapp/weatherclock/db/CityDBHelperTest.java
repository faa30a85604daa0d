/*
 * Queries the bundled city database through CityDBHelper. searchCity takes a raw SQL condition on
 * CITYNAME, getRegionCities takes a region number, and getRegionByMCC takes a mobile country code.
 */
package com.weltatia.android.widgetapp.weatherclock.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltatia.android.widgetapp.weatherclock.model.CityInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityDBHelperTest {
	CityDBHelper db = new CityDBHelper(RuntimeEnvironment.getApplication());

	static List<String> names(List<CityInfo> cities) {
		List<String> names = new ArrayList<String>();
		for (CityInfo c : cities) names.add(c.getCity());
		return names;
	}

	@Test
	public void searchCityGivesPrefixMatchesFirst() {
		List<CityInfo> cities = db.searchCity("CITYNAME LIKE \"lon%\"");
		// Names starting with the text come first, followed by names containing it elsewhere, such
		// as Barcelona, Chalon-sur-Saone and New London.
		assertEquals(List.of("London", "London", "London", "Londonderry", "Londrina", "Long Beach",
				"Barcelona", "Chalon-sur-Saone", "New London"), names(cities));
		assertEquals("England, United Kingdom", cities.get(0).getState());
		assertEquals("GB-LON", cities.get(0).getLocation());
		assertEquals(List.of("Madrid", "Manchester", "Melbourne", "Munich"), names(db.searchCity("CITYNAME LIKE \"m%\"")));
		// A condition with an unclosed quote is expected to give an empty list rather than throw.
		assertTrue(db.searchCity("CITYNAME LIKE \"lon").isEmpty());
	}

	@Test
	public void regionCitiesAreZoom5To9() {
		List<CityInfo> cities = db.getRegionCities(0);
		// Region 0 holds 24 cities, Bologna among them, and its states can read country first, as
		// in Canada, Ontario.
		assertEquals(24, cities.size());
		assertTrue(names(cities).contains("Bologna"));
		assertTrue(!names(cities).contains("Edinburgh") && !names(cities).contains("Melbourne"));
		assertEquals("Canada, Ontario", cities.get(names(cities).indexOf("Toronto")).getState());
	}

	@Test
	public void regionByMcc() {
		assertEquals(10, db.getRegionByMCC("440"));
		// An MCC such as 999 still maps to a region, 7.
		assertEquals(7, db.getRegionByMCC("999"));
	}
}
