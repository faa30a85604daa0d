/*
 * Bound service that fetches weather data over HTTP for remote clients and reports it through
 * registered callbacks. Each get call stores the scale, and every request goes through
 * performNetworkAccess, which arms a 30-second timeout on httpHandler, builds a URL with
 * urlManager and starts a request thread through httpClient, kept in mHttpThreads until its reply
 * is handed on. The reply handler posts the code, body, scale and request kind to httpHandler.
 * httpHandler parses the body with parser, converts it to a String map and broadcasts it to every
 * callback as a city list, brief or detail data, or an error code.
 */
package com.weltatia.android.widgetapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.weltatia.android.widgetapp.weatherclock.common.Util;
import com.weltatia.android.widgetapp.weatherclock.http.AdvancedHttpClient;
import com.weltatia.android.widgetapp.weatherclock.http.HttpResponseHandler;
import com.weltatia.android.widgetapp.weatherclock.model.CityInfo;
import com.weltatia.android.widgetapp.weatherclock.model.DetailWeatherInfo;
import com.weltatia.android.widgetapp.weatherclock.provider.accuweather.AccuWeatherResponseParser;
import com.weltatia.android.widgetapp.weatherclock.provider.accuweather.AccuWeatherUrlManager;
import com.weltatia.android.widgetapp.weatherclock.slog.SLog;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

public class AccuRemoteService extends Service {

	/**
	 * RemoteCallbackList drops a callback when its process dies; each broadcast must sit between
	 * beginBroadcast and finishBroadcast.
	 */
	final RemoteCallbackList<AccuRemoteServiceCallback> mCallbacks = new RemoteCallbackList<AccuRemoteServiceCallback>();
	/**
	 * Set by each get call. performNetworkAccess copies it into its request, so a reply is parsed
	 * in the scale that its URL asked for.
	 */
	protected int tempScale;
	AdvancedHttpClient httpClient;
	AccuWeatherUrlManager urlManager;
	AccuWeatherResponseParser parser;
	/**
	 * Request threads awaiting a reply, added in performNetworkAccess and removed by deleteMe
	 * under the service's lock.
	 */
	ArrayList<Thread> mHttpThreads; 
	int METHOD_LIST = 1;
	int METHOD_INFO = 2;
	/**
	 * No initializer, so METHOD_DETAIL is 0, distinct from list 1 and brief 2 in the reply
	 * Bundle's "method" value.
	 */
	int METHOD_DETAIL;
	@Override
	public void onCreate() { 
		urlManager = new AccuWeatherUrlManager(this);
    	httpClient = new AdvancedHttpClient(this);
    	parser = new AccuWeatherResponseParser();
    	
    	if (mHttpThreads == null) mHttpThreads = new ArrayList<Thread>();
	}

	@Override
	public void onDestroy() {
		// kill unregisters every callback; removing all handler messages drops a pending timeout
		// and any queued replies.
		mCallbacks.kill();
		httpHandler.removeCallbacksAndMessages(null);
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	
	/**
     * Binder handed to clients of this service.
     */
    private final AccuRemoteServiceInterface.Stub mBinder = new AccuRemoteServiceInterface.Stub() {
		
    	@Override
		public void registerCallback(AccuRemoteServiceCallback cb)
				throws RemoteException {
			// asInterface turns a null binder into null, which is ignored here.
			if (cb != null) mCallbacks.register(cb);
		}
    	
    	@Override
		public void unregisterCallback(AccuRemoteServiceCallback cb)
				throws RemoteException {
			if (cb != null) mCallbacks.unregister(cb);
		}
    	
    	@Override
		public void getCityBriefTemp(String location, int tempscale)
				throws RemoteException {
			SLog.d("", "getCityBriefTemp "+location);
			tempScale = tempscale;
			performNetworkAccess(location, METHOD_INFO);
		}
    	
    	@Override
		public void getCityDetailTemp(String location, int tempscale)
				throws RemoteException {
			SLog.d("", "getCityDetailTemp "+location);
			tempScale = tempscale;
			performNetworkAccess(location, METHOD_DETAIL);
		}
    	@Override
    	public void searchCity(String name) throws RemoteException {
    		SLog.d("", "searchcity "+name);
    		// No scale is given, so the last tempScale is used; the list URL does not take it.
    		performNetworkAccess(name, METHOD_LIST);
    	}
	};
	
	/**
	 * Holds the service's lock, as deleteMe does, so adds and removes on mHttpThreads from binder
	 * and reply threads don't overlap.
	 */
	private synchronized void performNetworkAccess(String name, int method) {
		
		// On message 10 the handler moves message 12 to 1000*30 = 30000 ms from now. If no answer
		// has cleared the timeout flag by then, every callback gets errorReport(2).
		httpHandler.sendEmptyMessage(10);
		
		HeaderGroup headerGroup = urlManager.makeHeader();
		// Only 0 and 1 survive; any other value, e.g. 5 or -1, becomes 1.
		if (tempScale != 0 && tempScale != 1) tempScale = 1;
		// Final copy for the anonymous handler; it feeds both the detail URL and the reply Bundle.
		final int scale = tempScale;
		URL url = null;
		
		// Brief and detail share the detail-data URL and differ only in the map the handler
		// builds.
		if (method == METHOD_LIST) {
			url = urlManager.makeUrlForGetCityList(name);
		} else {
			url = urlManager.makeUrlForGetDetailData(name, scale);
		}
		
        // With a null URL no request starts, so the timeout armed above ends in errorReport(2)
        // after 30 s unless another reply clears the flag.
        if (url != null) {
			SLog.i("", url.toString());
			if (mHttpThreads == null) mHttpThreads = new ArrayList<Thread>();
			
        	// Synchronized with deleteMe, so a thread's deleteMe, which removes it by identity,
        	// waits until it is added.
        	Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, 
			         new HttpResponseHandler() {
        		
			    @Override
				public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
			        super.onReceive(position, responseCode, responseStatus, responseBody);
			        
			        SLog.d("@@@", "http thread received "+responseCode);
			             
			        // what stays 0, so httpHandler takes this as a reply, not as message 10 or 12.
			        Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					
			        bundle.putInt("RESPONSE_CODE", responseCode);
			        bundle.putString("NAME", name);
			        bundle.putInt("SCALE", scale);
					bundle.putString("RESPONSE_BODY", responseBody);
					
					// Only brief and detail set "location"; the handler puts it on the parsed
					// CityInfo, and for a list it reads null.
					if (method == METHOD_LIST) {
						bundle.putInt("method", METHOD_LIST);
					} else if (method == METHOD_INFO) {
						bundle.putInt("method", METHOD_INFO);
						bundle.putString("location", name);
					} else {
						bundle.putInt("method", METHOD_DETAIL);
						bundle.putString("location", name);
					}
					
					msg.setData(bundle);
					// Parsing and broadcasting happen on httpHandler's thread, not on the request
					// thread.
					httpHandler.sendMessage(msg);
					
					deleteMe(Thread.currentThread());
				}
			
        	});
            mHttpThreads.add(t);
        	
        }
	}
	
	/**
	 * Removes the thread whose answer has been handed on.
	 */
	private synchronized void deleteMe(Thread thread) {
		mHttpThreads.remove(thread);
	}
	
	
	/**
	 * Built with the service, so it runs on the Looper of the thread that created the service: 10
	 * arms the timeout, 12 fires it, and any other what is a reply.
	 */
	Handler httpHandler = new Handler() {
		// Message 10 sets this flag again for each request; any answer or the timeout clears it.
		boolean timeout = true;
		public void handleMessage(Message msg) {
			
			if (msg.what == 10) {
				timeout = true;
				// One timeout at a time: each request drops the pending 12 and restarts the 30 s
				// count, so the error comes 30 s after the latest request.
				removeMessages(12);
				sendEmptyMessageDelayed(12, 1000*30);
			} else if (msg.what == 12) {
				if (httpHandler != null) {
					// Cleared so the error goes out once per armed timeout.
					if (timeout) {
						timeout = false;
						final int N = mCallbacks.beginBroadcast();
			            for (int i=0; i<N; i++) {
			                try {
			                	mCallbacks.getBroadcastItem(i).errorReport(2);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
			            }
			            mCallbacks.finishBroadcast();
					}
				}
			} else {
				Bundle bundle = msg.getData();
				
				String body = bundle.getString("RESPONSE_BODY");
				String location = bundle.getString("location");
	            int code = bundle.getInt("RESPONSE_CODE");
	            int method = bundle.getInt("method");
	            int scale = bundle.getInt("SCALE");
	            // Any reply, even a failed one, cancels the timeout report; a later 12 finds the
	            // flag false.
	            timeout = false;
	            
				// A RemoteException for one callback is logged and the loop goes on to the next.
				final int N = mCallbacks.beginBroadcast();
				for (int i=0; i<N; i++) {
					try {
						// errorReport codes: 1 when a 200 reply yields no item or info, or an
						// empty list; 2 for any other HTTP code; 3 when the list parser returns
						// null or parsing or mapping throws.
						if (code == 200) {
							ArrayList<CityInfo> list = null;
							DetailWeatherInfo info = null;
							CityInfo item = null; 
							if (method == METHOD_INFO || method == METHOD_DETAIL) {
								// Each parser gets its own StringReader, since the first read
								// leaves a reader at its end; both get the current time in millis
								// as a string.
								info = parser.parseDetailWeather(scale, new InputSource(new StringReader(body)), String.valueOf(System.currentTimeMillis()));
								item = parser.parseALocation(new InputSource(new StringReader(body)), String.valueOf(System.currentTimeMillis()));
								if (item != null) item.setLocation(location);
							} else {
								list = parser.parseCityList(body);
							}
							
							if (method == METHOD_INFO) {
								if (item == null || info == null) {
									mCallbacks.getBroadcastItem(i).errorReport(1);
								} else {
									
								    mCallbacks.getBroadcastItem(i).briefArrived(info2Map(item, info));
								}
							} else if (method == METHOD_DETAIL) {
								if (item == null || info == null) {
									mCallbacks.getBroadcastItem(i).errorReport(1);
								} else {
									
									mCallbacks.getBroadcastItem(i).detailArrived(info2DetailMap(item, info));
								}
							} else if (method == METHOD_LIST) {
								if (list == null) {
									mCallbacks.getBroadcastItem(i).errorReport(3);
								} else {
									if (list.size() == 0) {
										mCallbacks.getBroadcastItem(i).errorReport(1);
									} else {
										mCallbacks.getBroadcastItem(i).cityArrived(cityList2Map(list));
									}
								}
							}
						} else {
							mCallbacks.getBroadcastItem(i).errorReport(2); 
						}
					} catch (RemoteException e) {
						SLog.e("", "service remote exception occured "+e.getMessage());
						continue;
					} catch (Exception e) {
						try {
							mCallbacks.getBroadcastItem(i).errorReport(3); 
						} catch (RemoteException e1) {
							SLog.e("", "service remote exception occured "+e1.getMessage());
						}
					}
				}
				// Required after every beginBroadcast, even when N is 0.
				mCallbacks.finishBroadcast();
			}
	        
		}
	};
	
    /**
     * Keys are locations and values are "city(state)", e.g. Springfield and IL give
     * "Springfield(IL)"; a repeated location keeps the last item, and HashMap order is not the
     * parser's.
     */
    public Map<String, String> cityList2Map(ArrayList<CityInfo> items) {
    	SLog.d("", "in remote list arrived "+items.size());
    	Map<String, String> map = new HashMap<String, String> ();
    	for (CityInfo i : items) {
    		map.put(i.getLocation(), i.getCity()+"("+i.getState()+")");
    	}
    	return map;
    }
    
    public Map<String, String> info2Map(CityInfo item, DetailWeatherInfo info) {
    	// The weather text here only feeds the log line.
    	SLog.d("", item.getLocation()+" "+Util.getWeatherText(this, info.getTodayWeatherInfo().getIconNum()));
    	
    	Map<String, String> map = new HashMap<String, String> ();
    	
    	map.put("id", item.getLocation());
    	map.put("curtemp", String.valueOf(info.getTodayWeatherInfo().getCurrentTemp()));
    	map.put("hightemp", String.valueOf(info.getTodayWeatherInfo().getHighTemp()));
    	map.put("lowtemp", String.valueOf(info.getTodayWeatherInfo().getLowTemp()));
    	map.put("weathericon", String.valueOf(info.getTodayWeatherInfo().getIconNum()));
    	
    	return map;
    }
    
    /**
     * Detail result: today's fields, plus high_n/low_n taken from forecasts 0 to 5 (n = 1 to 6).
     * date_n is today's update date moved on n-1 days.
     */
    public Map<String, String> info2DetailMap(CityInfo item, DetailWeatherInfo info) {
    	SLog.d("", item.getLocation()+" "+Util.getWeatherText(this, info.getTodayWeatherInfo().getIconNum()));
    	
    	Map<String, String> map = new HashMap<String, String> ();
    	
    	map.put("id", item.getLocation());
    	map.put("hightemp", String.valueOf(info.getTodayWeatherInfo().getHighTemp()));
    	map.put("lowtemp", String.valueOf(info.getTodayWeatherInfo().getLowTemp()));
    	map.put("weathericon", String.valueOf(info.getTodayWeatherInfo().getIconNum()));
    	map.put("weathertext", String.valueOf(Util.getWeatherText(this, info.getTodayWeatherInfo().getIconNum())));
    	
    	// Day 1 takes the update date string as is; days 2 to 6 go through forecastDate, which
    	// needs it to be epoch millis.
    	map.put("date_1", String.valueOf(info.getTodayWeatherInfo().getUpdateDate()));
    	map.put("high_1", String.valueOf(info.getForecastInfo(0).getHighTemp()));
    	map.put("low_1", String.valueOf(info.getForecastInfo(0).getLowTemp()));
    	
    	map.put("date_2", forecastDate(info, 1));
    	map.put("high_2", String.valueOf(info.getForecastInfo(1).getHighTemp()));
    	map.put("low_2", String.valueOf(info.getForecastInfo(1).getLowTemp()));
    	
    	map.put("date_3", forecastDate(info, 2));
    	map.put("high_3", String.valueOf(info.getForecastInfo(2).getHighTemp()));
    	map.put("low_3", String.valueOf(info.getForecastInfo(2).getLowTemp()));
    	
    	map.put("date_4", forecastDate(info, 3));
    	map.put("high_4", String.valueOf(info.getForecastInfo(3).getHighTemp()));
    	map.put("low_4", String.valueOf(info.getForecastInfo(3).getLowTemp()));
    	
    	map.put("date_5", forecastDate(info, 4));
    	map.put("high_5", String.valueOf(info.getForecastInfo(4).getHighTemp()));
    	map.put("low_5", String.valueOf(info.getForecastInfo(4).getLowTemp()));
    	
    	map.put("date_6", forecastDate(info, 5));
    	map.put("high_6", String.valueOf(info.getForecastInfo(5).getHighTemp()));
    	map.put("low_6", String.valueOf(info.getForecastInfo(5).getLowTemp()));
    	
    	return map;
    }

    /**
     * The update date moved on by the given number of days, in epoch millis.
     */
    private String forecastDate(DetailWeatherInfo info, int days) {
    	Calendar date = Calendar.getInstance();
    	// A non-numeric date throws NumberFormatException, which the handler turns into
    	// errorReport(3).
    	date.setTimeInMillis(Long.parseLong(info.getTodayWeatherInfo().getUpdateDate()));
    	// Adds calendar days in the default time zone: month ends roll over, e.g. 31 Jan plus 1 is
    	// 1 Feb, and across a DST change one step is 23 or 25 hours.
    	date.add(Calendar.DATE, days);
    	return String.valueOf(date.getTimeInMillis());
    }
}
