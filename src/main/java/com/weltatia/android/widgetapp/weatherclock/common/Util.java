/*
 * Static helpers for a weather clock widget, built around one SharedPreferences file named
 * "config" that holds the refresh time, the refresh interval setting, the locate-on-boot flag, the
 * date format flag and the chosen city. getNextTime combines the stored time from getLastTime with
 * the interval index from getAutorefreshSetting, which getInterval turns into milliseconds.
 * isNeedAutoRefresh compares that same stored time with the clock. Other helpers format
 * millisecond timestamps with the device's locale date and time formats, convert temperatures, map
 * weather icon numbers to string resources and clear drawables from view trees. Process-wide state
 * lives in static fields: the last fetched prefs, one reused Toast and a tap flag.
 */
package com.weltatia.android.widgetapp.weatherclock.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.weltatia.android.widgetapp.weatherclock.R;
import com.weltatia.android.widgetapp.weatherclock.slog.SLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

// Util class for common use

public class Util {
    /**
     * Most getters and setters here reassign this to the "config" preferences, so it holds
     * whatever the last such call fetched; setDefaultLocation and setDefaultCity use local
     * variables instead.
     */
    public static SharedPreferences prefs;

    /**
     * Returns the display's height times width only when that product is one of the four totals
     * listed below; any other size, a null display or an exception gives -1. Only the product is
     * compared, so portrait and landscape give the same value.
     */
    public static int getSystemResolution(Context context) {
        int resolution = -1;
        try {
            Display sysDisplay = ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (sysDisplay != null) {
                SLog.i("", "sysDisplay.getHeight() = " + sysDisplay.getHeight());
                SLog.i("", "sysDisplay.getWidth() = " + sysDisplay.getWidth());
                if ((sysDisplay.getHeight() * sysDisplay.getWidth()) == 384000) {
                    resolution = 384000;
                } else if ((sysDisplay.getHeight() * sysDisplay.getWidth()) == 1024000) {
                    resolution = 1024000;
                } else if ((sysDisplay.getHeight() * sysDisplay.getWidth()) == 921600) {
                    resolution = 921600;
                } else if ((sysDisplay.getHeight() * sysDisplay.getWidth()) == 153600) {
                    resolution = 153600;
                }
            }

        } catch (Exception e) {
            SLog.e("", "resolution = " + resolution);
        }

        return resolution;
    }

    /**
     * True only when the SIM state is READY; an absent, locked or unknown SIM gives false.
     */
    public static boolean simEnabled(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyManager.SIM_STATE_READY ==
                telephonyManager.getSimState();
    }

    /**
     * Defaults to true when the key has never been written, so a lookup is reported as needed
     * until setNeedLocate(false) is stored.
     */
    public static boolean isNeedLocate(Context context) {
        prefs = getPrefs(context);
        return prefs.getBoolean("NEED_LOCATE_ONBOOT", true); // need to locate when 1st boot
    }

    /**
     * commit writes synchronously, and its success flag is returned to the caller.
     */
    public static boolean setNeedLocate(Context context, boolean isNeed) {
        return getPrefs(context).edit()
                .putBoolean("NEED_LOCATE_ONBOOT", isNeed).commit();
    }

    public static boolean getDataFomat(Context context) {
        prefs = getPrefs(context);
        return prefs.getBoolean("DATA_FORMAT_CHANG", true);
    }

    public static boolean setDataFomat(Context context, boolean isChange) {
        return getPrefs(context).edit()
                .putBoolean("DATA_FORMAT_CHANG", isChange).commit();
    }

    /**
     * Maps the refresh interval setting to milliseconds: 1, 2, 3, 4 and 5 give 1, 3, 6, 12 and 24
     * hours, and 0 or any other value gives -1. The largest product, 24*60*60*1000 = 86,400,000,
     * fits in int arithmetic before it is widened to long.
     */
    private static long getInterval(int refreshsetting) {
        long interval = -1;
        switch (refreshsetting) {
            case 1:
                interval = 1 * 60 * 60 * 1000; // 1 h
                break;
            case 2:
                interval = 3 * 60 * 60 * 1000; // 3 h
                break;
            case 3:
                interval = 6 * 60 * 60 * 1000; // 6 h
                break;
            case 4:
                interval = 12 * 60 * 60 * 1000; // 12 h
                break;
            case 5:
                interval = 24 * 60 * 60 * 1000; // 24 h
                break;
       }
        return interval;
    }

    static SimpleDateFormat sdf;

    /**
     * Picks the next refresh time in epoch milliseconds in one of three ways. With forceSet it
     * starts from the current time with the seconds zeroed, so 10:30:45 with setting 2 (3 h) gives
     * 13:30:00. With need_refresh it adds the interval to the exact current time. Otherwise it
     * steps the stored time forward. With setting 0, getInterval returns -1, so the first two
     * cases give one millisecond before their base time.
     */
    public static long getNextTime(Context context, boolean forceSet, boolean need_refresh) {
        sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        long lasttime = getLastTime(context);
        int interval = getAutorefreshSetting(context);
        long now = System.currentTimeMillis();
        long next = 0;
        if (forceSet) {
            Time tmp = new Time();
            tmp.set(now);
            // reset the seconds first
            tmp.second = 0;
            // normalize(true) returns the epoch milliseconds of the adjusted fields, and the
            // interval is added to that.
            next = tmp.normalize(true) + getInterval(interval);
        } else if (need_refresh) {
            next = now + getInterval(interval);
        } else {
            // Example: last time 08:00, now 10:30, 3 h interval gives 11:00, the first step
            // strictly after now. With no interval set, the last time is returned as is.
            next = lasttime;
            // The positive-interval test ends the loop when no valid setting exists; a stored time
            // of 0 is walked forward from the epoch one interval at a time.
            while (next <= now && getInterval(interval) > 0) {
                next += getInterval(interval);
            }
        }
        if (forceSet) {
            SLog.d("@@@", "util getnext by config " + next);
        } else {
            SLog.d("@@@", "util getnext by widget " + next);
        }
        return next;
    }

    /**
     * Stored under "refresh", the key that getLastTime and isNeedAutoRefresh read; getNextTime
     * steps forward from this value.
     */
    public static boolean setLastTime(Context context, long lastTime) {
        prefs = getPrefs(context);
        return prefs.edit().putLong("refresh", lastTime).commit();
    }

    public static boolean setLastAutoRefreshUpdateTime(Context context, long lastTime) {
        prefs = getPrefs(context);
        return prefs.edit().putLong("last_autorefresh_updatetime", lastTime).commit();
    }

    public static long getLastAutoRefreshUpdateTime(Context context) {
        prefs = getPrefs(context);
        return prefs.getLong("last_autorefresh_updatetime", 0);
    }

    /**
     * Returns 0 when nothing is stored, which isNeedAutoRefresh treats as already due.
     */
    public static long getLastTime(Context context) {
        prefs = getPrefs(context);
        return prefs.getLong("refresh", 0);
    }

    /**
     * Stores the index that getInterval maps to milliseconds, not a duration.
     */
    public static boolean setAutorefreshSetting(Context context, int set) {
        prefs = getPrefs(context);
        return prefs.edit().putInt("refresh_interval", set).commit();
    }

    /**
     * Defaults to 0, which getInterval does not map, so no interval applies until a setting is
     * stored.
     */
    public static int getAutorefreshSetting(Context context) {
        prefs = getPrefs(context);
        return prefs.getInt("refresh_interval", 0);
    }

    /**
     * The settings in this class share this file, apart from the last selected location, which is
     * kept in "LOCATION".
     */
    public static SharedPreferences getPrefs(Context context) {
        // The same "config" file also holds select_city and select_cityname.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Current time in epoch milliseconds as decimal text, the form the date formatters below parse
     * back with Long.valueOf.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Formats a millisecond timestamp string in the locale's short date format with the year cut
     * out. When the timestamp falls on today's date it shows the locale time alone instead. A
     * non-numeric string makes Long.valueOf throw, and the empty string is returned.
     */
    public static String getDateStringShort2x(Context context, String timestring) {
        String s = "";
        try {
            Long timestamp = Long.valueOf(timestring);
            if (timestamp != null) {
                DateFormat dateformat = android.text.format.DateFormat.getDateFormat(context);
                DateFormat timeformat = android.text.format.DateFormat.getTimeFormat(context);
                Date stampDate = new Date(timestamp);
                // getYear counts from 1900, so adding 1900 gives the calendar year text that is
                // searched for in the formatted date.
                String year = String.valueOf(stampDate.getYear() + 1900);
                String date = dateformat.format(timestamp);
                String current = dateformat.format(System.currentTimeMillis());
                // The cut depends on where the year text sits. At the start, the year and one
                // following separator are dropped; at the end, the year and one preceding
                // separator are dropped. In the middle, everything from the year on is dropped,
                // and when the year is absent the date is kept whole. A date shown as dd/MM/yyyy
                // keeps dd/MM.
                int index = date.indexOf(year);
                String result = null;
                if (index == 0) {
                    result = date.substring(year.length() + 1);
                } else if (index == date.length() - year.length()) {
                    result = date.substring(0, index - 1);
                } else if (index == -1) {
                    result = date;
                } else {
                    result = date.substring(0, index);
                }
                // Today is detected by comparing formatted date strings, so the test follows the
                // device's time zone and locale format.
                s = (date.equals(current)) ? timeformat.format(timestamp) : result;
            } else {
                s = "";
            }
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Removes the year the same way as getDateStringShort2x, but always appends the locale time
     * after a space, whatever the day; unparsable input gives "".
     */
    public static String getDateStringShort4x(Context context, String timestring) {
        String s = "";
        try {
            Long timestamp = Long.valueOf(timestring);
            if (timestamp != null) {
                DateFormat dateformat = android.text.format.DateFormat.getDateFormat(context);
                DateFormat timeformat = android.text.format.DateFormat.getTimeFormat(context);
                Date stampDate = new Date(timestamp);
                String year = String.valueOf(stampDate.getYear() + 1900);
                String date = dateformat.format(timestamp);
                int index = date.indexOf(year);
                String result = null;
                if (index == 0) {
                    result = date.substring(year.length() + 1);
                } else if (index == date.length() - year.length()) {
                    result = date.substring(0, index - 1);
                } else if (index == -1) {
                    result = date;
                } else {
                    result = date.substring(0, index);
                }
                s = result + " " + timeformat.format(timestamp);
            } else {
                s = "";
            }
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Full locale date, a space, then locale time, with no year removal; a non-numeric string
     * yields "".
     */
    public static String getDateTimeString(Context context, String timestring) {
        String s = "";
        try {
            long timestamp = Long.valueOf(timestring);
            DateFormat dateformat = android.text.format.DateFormat.getDateFormat(context);
            DateFormat timeformat = android.text.format.DateFormat.getTimeFormat(context);
            Date date = new Date(timestamp);
            s =  dateformat.format(date) + " " + timeformat.format(date);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Builds a SimpleDateFormat pattern from the locale's date field order, adding one
     * dash-terminated segment per day, month or year entry. Three fields give eleven characters,
     * such as "MM-dd-yyyy-", and keeping the first ten drops the trailing dash. With no order
     * array, yyyy-MM-dd is returned.
     */
    public static String getDefaultDateFormat(Context ctx) {
        char[] order = android.text.format.DateFormat.getDateFormatOrder(ctx);
        String format = "yyyy-MM-dd";
        if (order != null) {
            StringBuilder sb = new StringBuilder();
            for( int index = 0; index < order.length; index++) {
                switch(order[index]) {
                case android.text.format.DateFormat.DATE:
                    sb.append("dd-");
                    break;
                case android.text.format.DateFormat.MONTH:
                    sb.append("MM-");
                    break;
                case android.text.format.DateFormat.YEAR:
                    sb.append("yyyy-");
                    break;
                default:
                    break;
                }
            }
            format = sb.toString().substring(0, 10);
        }

        return format;
    }

    /**
     * Process-wide flag read and written through getEnterOnTap and setEnterOnTap; it is not
     * persisted, so it is false again after the process restarts.
     */
    private static boolean isOnTap;
    // converts between fahrenheit (scale 0) and celsius (scale 1)
    public static String convertTemp(int fromScale, int toScale, float value,
            boolean resultFloat) {
        // The result is always rounded to a whole number and returned as text. From scale 0 to
        // scale 1, 212 gives (212-32)/1.8 = 100, so "100". Differing scales with a target other
        // than 0 or 1 leave 0 and return "0".
        float ct = 0.0F;
        if (fromScale == toScale) {
            ct = value;
        } else if (toScale == 1) {
            ct = (float) ((value - 32.0F) / 1.8);
        } else if (toScale == 0) {
            ct = (float) (value * 1.8 + 32.0);
        }
        return String.valueOf(Math.round(ct));
    }
    public static void Debug(String msg) {
        Log.d("WeatherClock", msg);
    }

    /**
     * Kept in a separate "LOCATION" file, not in "config"; getLastSelectedLocation returns null
     * until this has been called.
     */
    public static void setLastSelectedLocation(Context ctx, String location) {
        SharedPreferences pref = ctx.getSharedPreferences("LOCATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("last_location", location);
        editor.commit();
    }

    public static String getLastSelectedLocation(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("LOCATION", Context.MODE_PRIVATE);
        return pref.getString("last_location", null);
    }

    /**
     * One Toast shared by the three toast methods. The first call creates it with that call's
     * context, and later calls only change its text and show it again, so a new message replaces
     * the visible one instead of queuing behind it.
     */
    private static Toast toast;

    public static void toast(Context context, int stringResource) {
        if (toast == null) {
            toast = Toast.makeText(context, stringResource, Toast.LENGTH_SHORT);
        } else {
            toast.setText(stringResource);
        }
        toast.show();
    }

    public static void toast(Context context, String stringResource) {
        if (toast == null) {
            toast = Toast.makeText(context, stringResource, Toast.LENGTH_SHORT);
        } else {
            toast.setText(stringResource);
        }
        toast.show();
    }

    /**
     * After showing the toast, sends an empty message with what 0 to the handler 2000 ms later; a
     * null handler skips this.
     */
    public static void toast(Context context, String stringResource, Handler handler) {
        if (toast == null) {
            toast = Toast.makeText(context, stringResource, Toast.LENGTH_SHORT);
        } else {
            toast.setText(stringResource);
        }
        toast.show();
        if (handler != null) {
             handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * True when the stored "refresh" time is at or before now, including when none was stored,
     * since the default is 0.
     */
    public static boolean isNeedAutoRefresh(Context context) {
        long now = System.currentTimeMillis();
        long lasttime = getLastTime(context);
        return lasttime <= now;
    }

     /**
      * Reports Wi-Fi as connecting when the detailed state is IDLE or SCANNING or the coarse state
      * is CONNECTING. An UNKNOWN state, a missing service or network info, or any exception gives
      * false.
      */
     public static boolean isWifiConnecting(Context context) {
        try {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (mgr == null) {
                return false;
            }
            NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                NetworkInfo.DetailedState ds = info.getDetailedState();
                NetworkInfo.State st = info.getState();
                if (st == NetworkInfo.State.UNKNOWN) {
                    return false;
                }
                return ((ds == NetworkInfo.DetailedState.IDLE) || (ds == NetworkInfo.DetailedState.SCANNING) || (st == NetworkInfo.State.CONNECTING));
            } else {
                return false;
            }
        } catch (Exception e) {
            SLog.e("", "Exception " + e.getMessage());
        }
        return false;
     }

    public static Display getWindowDisplay(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    public static boolean setDefaultLocation(Context context, String location) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.edit().putString("select_city", location).commit();
    }
    /**
     * Stores select_cityname as city(cc), so "Oslo" and "NO" give "Oslo(NO)". An empty string is
     * stored only when both parts are empty; a single empty part still gets the parentheses, as in
     * "Oslo()".
     */
    public static boolean setDefaultCity(Context context, String city, String cc) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean result = true;
        if ("".equals(city) && "".equals(cc)) {
            result = prefs.edit().putString("select_cityname", "").commit();
        } else {
            result = prefs.edit().putString("select_cityname", city + "(" + cc + ")").commit();
        }

        return result;
    }

    /**
     * Maps a weather icon number to its localized description. Numbers without a case, such as 9,
     * 10, 27 and 28, return "". Several pairs share a text: 4 and 36, 6 and 38, 13 and 40, 16 and
     * 42, 20 and 43, 23 and 44.
     */
    public static String getWeatherText(Context context, int weatherIconNum) {
        String weatherText = "";
        switch (weatherIconNum) {
            case 1:
                weatherText = context.getResources().getString(R.string.sunny);
                break;
            case 2:
                weatherText = context.getResources().getString(R.string.mostly_sunny);
                break;
            case 3:
                weatherText = context.getResources().getString(R.string.partly_sunny);
                break;
            case 4:
                weatherText = context.getResources().getString(R.string.intermittent_clouds);
                break;
            case 5:
                weatherText = context.getResources().getString(R.string.hazy_sunshine);
                break;
            case 6:
                weatherText = context.getResources().getString(R.string.mostly_cloudy);
                break;
            case 7:
                weatherText = context.getResources().getString(R.string.cloudy);
                break;
            case 8:
                weatherText = context.getResources().getString(R.string.dreary);
                break;
            case 11:
                weatherText = context.getResources().getString(R.string.fog);
                break;
            case 12:
                weatherText = context.getResources().getString(R.string.showers);
                break;
            case 13:
                weatherText = context.getResources().getString(R.string.mostly_cloudy_with_showers);
                break;
            case 14:
                weatherText = context.getResources().getString(R.string.partly_sunny_with_showers);
                break;
            case 15:
                weatherText = context.getResources().getString(R.string.thunderstorms);
                break;
            case 16:
                weatherText = context.getResources().getString(R.string.mostly_cloudy_with_thunder_showers);
                break;
            case 17:
                weatherText = context.getResources().getString(R.string.partly_sunny_with_thunder_showers);
                break;
            case 18:
                weatherText = context.getResources().getString(R.string.rain);
                break;
            case 19:
                weatherText = context.getResources().getString(R.string.flurries);
                break;
            case 20:
                weatherText = context.getResources().getString(R.string.mostly_cloudy_with_flurries);
                break;
            case 21:
                weatherText = context.getResources().getString(R.string.partly_sunny_with_flurries);
                break;
            case 22:
                weatherText = context.getResources().getString(R.string.snow);
                break;
            case 23:
                weatherText = context.getResources().getString(R.string.mostly_cloudy_with_snow);
                break;
            case 24:
                weatherText = context.getResources().getString(R.string.ice);
                break;
            case 25:
                weatherText = context.getResources().getString(R.string.sleet);
                break;
            case 26:
                weatherText = context.getResources().getString(R.string.freezing_rain);
                break;
            case 29:
                weatherText = context.getResources().getString(R.string.rain_and_snow_mixed);
                break;
            case 30:
                weatherText = context.getResources().getString(R.string.hot);
                break;
            case 31:
                weatherText = context.getResources().getString(R.string.cold);
                break;
            case 32:
                weatherText = context.getResources().getString(R.string.windy);
                break;
            case 33:
                weatherText = context.getResources().getString(R.string.clear);
                break;
            case 34:
                weatherText = context.getResources().getString(R.string.mostly_clear);
                break;
            case 35:
                weatherText = context.getResources().getString(R.string.partly_cloudy);
                break;
            case 36:
                weatherText = context.getResources().getString(R.string.intermittent_clouds);
                break;
            case 37:
                weatherText = context.getResources().getString(R.string.hazy);
                break;
            case 38:
                weatherText = context.getResources().getString(R.string.mostly_cloudy);
                break;
            case 39:
                weatherText = context.getResources().getString(R.string.partly_cloudy_with_showers);
                break;
            case 40:
                weatherText = context.getResources().getString(R.string.mostly_cloudy_with_showers);
                break;
            case 41:
                weatherText = context.getResources().getString(R.string.partly_cloudy_with_thunder_showers);
                break;
            case 42:
                weatherText = context.getResources().getString(R.string.mostly_cloudy_with_thunder_showers);
                break;
            case 43:
                weatherText = context.getResources().getString(R.string.mostly_cloudy_with_flurries);
                break;
            case 44:
                weatherText = context.getResources().getString(R.string.mostly_cloudy_with_snow);
                break;
        }
        return weatherText;
    }

    /**
     * Walks the view tree depth-first, clearing each view's background and each ImageView's
     * drawable. Children are processed before their parent removes them. AdapterView is left out
     * of removeAllViews because it throws UnsupportedOperationException for that call.
     */
    public static void recursiveRecycle(View root) {
        if (root == null)
            return;
        root.setBackgroundDrawable(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)root;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                recursiveRecycle(group.getChildAt(i));
            }

            if (!(root instanceof AdapterView<?>)) {
                group.removeAllViews();
            }
        }

        if (root instanceof ImageView) {
            ((ImageView)root).setImageDrawable(null);
        }

    }

    public static void setEnterOnTap(boolean is) {
        isOnTap = is;
    }

    public static boolean getEnterOnTap() {
        return isOnTap;
    }

}
