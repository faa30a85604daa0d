/*
 * Runs the weather service under Robolectric against a separate feed program, started once for the
 * whole class. The JVM-wide HTTP proxy properties send every request the service makes to that
 * process, or to a local server in the error tests. Each test binds the service, registers
 * Recorder callbacks and calls the interface. Results arrive asynchronously, so next() pumps the
 * main looper until one appears. Maps carry results and plain integers carry error codes.
 */
package com.weltatia.android.widgetapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service as a client binds it, against the feed stand-in in stubs/feed. */
@RunWith(RobolectricTestRunner.class)
public class AccuRemoteServiceTest {
	/**
	 * The feed process and its port are shared by every test through proxyToFeed.
	 */
	static Process feed;
	static int feedPort;

	/**
	 * Keeps each callback argument in arrival order, maps for results and Integer codes for
	 * errors, so that next() can take them out one at a time.
	 */
	static class Recorder extends AccuRemoteServiceCallback.Stub {
		final List<Object> results = new ArrayList<Object>();
		public void cityArrived(Map info) { results.add(info); }
		public void briefArrived(Map info) { results.add(info); }
		public void detailArrived(Map info) { results.add(info); }
		public void errorReport(int code) { results.add(code); }
	}

	@BeforeClass
	public static void startFeed() throws Exception {
		// Binding port 0 lets the system choose a free port; the socket is closed again so the
		// feed process can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			feedPort = s.getLocalPort();
		}
		feed = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/feed/WeatherFeed.java",
				String.valueOf(feedPort)).redirectErrorStream(true).start();
		// Waits for the first line the feed prints, with stderr merged into stdout, so the tests
		// begin only after it has written something.
		new BufferedReader(new InputStreamReader(feed.getInputStream())).readLine();
	}

	@AfterClass
	public static void stopFeed() {
		feed.destroy();
	}

	@Before
	public void proxyToFeed() {
		// Runs before every test, because system properties outlive each test and other tests
		// point the proxy elsewhere.
		proxyTo(feedPort);
	}

	static void proxyTo(int port) {
		// HttpURLConnection applies these properties to plain http URLs, so every feed request
		// goes to this port whatever host the URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	IBinder bind(Recorder... callbacks) throws Exception {
		// The cast in the loop relies on the returned binder also implementing the service
		// interface in this process.
		IBinder binder = Robolectric.buildService(AccuRemoteService.class).create().get().onBind(new Intent());
		for (Recorder cb : callbacks) ((AccuRemoteServiceInterface) binder).registerCallback(cb);
		return binder;
	}

	/**
	 * Makes up to 1000 rounds of running due main-looper tasks and then sleeping 10 ms, about 10
	 * seconds in all. If nothing arrives, remove(0) throws IndexOutOfBoundsException and the test
	 * fails.
	 */
	static Object next(Recorder cb) throws InterruptedException {
		for (int i = 0; i < 1000 && cb.results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return cb.results.remove(0);
	}

	@Test
	public void searchCity() throws Exception {
		Recorder cb = new Recorder();
		AccuRemoteServiceInterface service = (AccuRemoteServiceInterface) bind(cb);
		// The answer maps each location key to the text City(State). Five entries are expected for
		// lon, and a query with no match gives errorReport(1).
		service.searchCity("lon");
		Map cities = (Map) next(cb);
		assertEquals(5, cities.size());
		assertEquals("London(England, United Kingdom)", cities.get("GB-LON"));
		assertEquals("Barcelona(Catalonia, Spain)", cities.get("ES-BCN"));
		service.searchCity("zzz");
		assertEquals(1, next(cb));
	}

	@Test
	public void briefWeatherInEitherScale() throws Exception {
		Recorder cb = new Recorder();
		AccuRemoteServiceInterface service = (AccuRemoteServiceInterface) bind(cb);
		// Scale 1 gives Celsius and 0 Fahrenheit, so 9 C becomes 48 F (9 × 1.8 + 32 = 48.2,
		// rounded). Scale 5 is still expected to answer, with -3.
		service.getCityBriefTemp("GB-LON", 1);
		Map brief = (Map) next(cb);
		assertEquals("GB-LON", brief.get("id"));
		assertEquals("9", brief.get("curtemp"));
		assertEquals("11", brief.get("hightemp"));
		assertEquals("5", brief.get("lowtemp"));
		assertEquals("7", brief.get("weathericon"));
		service.getCityBriefTemp("GB-LON", 0);
		assertEquals("48", ((Map) next(cb)).get("curtemp"));
		service.getCityBriefTemp("KR-SEL", 5);
		assertEquals("-3", ((Map) next(cb)).get("curtemp"));
		service.getCityBriefTemp("XX-NONE", 1);
		assertEquals(1, next(cb));
	}

	@Test
	public void detailWeather() throws Exception {
		Recorder cb = new Recorder();
		AccuRemoteServiceInterface service = (AccuRemoteServiceInterface) bind(cb);
		// Besides today's values, per-day entries use suffixed keys such as high_6, low_6 and
		// date_6, the date being a positive number written as text.
		service.getCityDetailTemp("GB-LON", 0);
		Map detail = (Map) next(cb);
		assertEquals("GB-LON", detail.get("id"));
		assertEquals("Cloudy", detail.get("weathertext"));
		assertEquals("52", detail.get("hightemp"));
		assertEquals("41", detail.get("lowtemp"));
		assertEquals("55", detail.get("high_6"));
		assertEquals("45", detail.get("low_6"));
		assertTrue(Long.parseLong((String) detail.get("date_6")) > 0);
		service.getCityDetailTemp("XX-NONE", 1);
		assertEquals(1, next(cb));
	}

	@Test
	public void everyRegisteredCallbackIsServed() throws Exception {
		Recorder first = new Recorder(), second = new Recorder(), gone = new Recorder();
		AccuRemoteServiceInterface service = (AccuRemoteServiceInterface) bind(first, second, gone);
		// Because gone is unregistered before the request, only first and second each receive the
		// result in their own list.
		service.unregisterCallback(gone);
		service.getCityBriefTemp("JP-TYO", 1);
		assertEquals("12", ((Map) next(first)).get("curtemp"));
		assertEquals("12", ((Map) next(second)).get("curtemp"));
		assertTrue(gone.results.isEmpty());
	}

	@Test
	public void feedErrors() throws Exception {
		// City-find requests get 200 with the four-byte body oops, and every other path gets 503
		// with the same body. The brief request therefore expects error 2, and the unreadable city
		// list expects error 3.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", exchange -> {
			boolean list = exchange.getRequestURI().getPath().endsWith("city-find.asp");
			exchange.sendResponseHeaders(list ? 200 : 503, 4);
			exchange.getResponseBody().write("oops".getBytes());
			exchange.close();
		});
		broken.start();
		try {
			proxyTo(broken.getAddress().getPort());
			Recorder cb = new Recorder();
			AccuRemoteServiceInterface service = (AccuRemoteServiceInterface) bind(cb);
			service.getCityBriefTemp("GB-LON", 1);
			assertEquals(2, next(cb));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			service.searchCity("lon");
			assertEquals(3, next(cb));
		} finally {
			broken.stop(0);
		}
	}

	@Test
	public void noAnswerWithin30Seconds() throws Exception {
		Recorder cb = new Recorder();
		AccuRemoteServiceInterface service = (AccuRemoteServiceInterface) bind(cb);
		// The first request is answered normally. Then 20 seconds pass and the proxy points at a
		// socket that accepts connections but never replies. Nothing has arrived at 29 seconds and
		// error 2 arrives at 30, so the 30 seconds count from this request, not from the earlier
		// one.
		service.getCityBriefTemp("EG-CAI", 1);
		assertEquals("22", ((Map) next(cb)).get("curtemp"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		try (ServerSocket silent = new ServerSocket(0)) {
			proxyTo(silent.getLocalPort());
			service.getCityBriefTemp("EG-CAI", 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
			assertTrue(cb.results.isEmpty());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(2, next(cb));
		}
	}

	@Test
	public void callsFromAnotherProcess() throws Exception {
		// A null queryLocalInterface makes the service treat this callback as a remote binder and
		// reach it through a proxy, as it would for another process.
		Recorder remote = new Recorder() {
			@Override
			public IInterface queryLocalInterface(String descriptor) {
				return null;
			}
		};
		IBinder service = bind();
		// Raw transactions are written the way another process sends them, interface token first
		// and then the arguments. Here FIRST_CALL_TRANSACTION registers the callback and
		// FIRST_CALL_TRANSACTION + 3 takes a location and a scale, and gets the brief weather.
		Parcel data = call("com.sec.android.widgetapp.service.AccuRemoteServiceInterface");
		data.writeStrongBinder(remote);
		Parcel reply = Parcel.obtain();
		assertTrue(service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
		// readException throws if the service wrote an exception into the reply, so passing means
		// the call succeeded.
		reply.readException();

		data = call("com.sec.android.widgetapp.service.AccuRemoteServiceInterface");
		data.writeString("FR-PAR");
		data.writeInt(1);
		reply = Parcel.obtain();
		assertTrue(service.transact(IBinder.FIRST_CALL_TRANSACTION + 3, data, reply, 0));
		reply.readException();
		assertEquals("8", ((Map) next(remote)).get("curtemp"));
	}

	static Parcel call(String token) {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(token);
		return data;
	}
}
