/*
 * Persists per-widget data and the list of known widget IDs in one private preference file. Each
 * widget's layout number and index string are stored under keys suffixed with its widget ID. The
 * ID list is spread over keys numbered from 1 up to a stored length. addWidgetIds appends to it,
 * removeWidgetIds compacts it, getPrefIDs reads it back in order, and removeAllWidgetIds deletes
 * it but leaves the per-widget keys. An in-memory refresh flag is kept here as well.
 */
package com.weltatia.android.widgetapp.weatherclock.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltatia.android.widgetapp.weatherclock.slog.SLog;

public class WidgetIdManager {

    /**
     * Returns 0 for a widget with no stored layout.
     */
    public static int getWidgetLayout(Context context, int appWidgetId) {
        SharedPreferences pref = context.getSharedPreferences("AccuWeatherClockWidgetIDs",
                                Context.MODE_PRIVATE);
        return pref.getInt("AccuWeatherClockWidgetLayouts" + appWidgetId, 0);
    }

    public static void setWidgetLayout(Context context, int appWidgetId, int widgetLayout) {
        SharedPreferences pref = context.getSharedPreferences("AccuWeatherClockWidgetIDs",
                                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("AccuWeatherClockWidgetLayouts" + appWidgetId, widgetLayout).commit();
    }

    /**
     * Returns null until setWidgetIndex has been called for that widget ID.
     */
    public static String getWidgetIndex(Context context, int appWidgetId) {
        SharedPreferences pref = context.getSharedPreferences("AccuWeatherClockWidgetIDs",
                Context.MODE_PRIVATE);
        return pref.getString("AccuWeatherClockWidget_Indices" + appWidgetId, null);

    }

    public static void setWidgetIndex(Context context, int appWidgetId,  String index) {
        SharedPreferences pref = context.getSharedPreferences("AccuWeatherClockWidgetIDs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("AccuWeatherClockWidget_Indices" + appWidgetId, index).commit();
    }

    /**
     * Reads entries 1 through length into a zero-based array; a missing length gives an empty
     * array, and a missing entry gives 0.
     */
    public static int[] getPrefIDs(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("AccuWeatherClockWidgetIDs",
                Context.MODE_PRIVATE);
        int lngth = pref.getInt("AccuWeatherClockWidgetID_Length", 0);
        SLog.d("","AccuWeatherClockWidgetID_Length");
        SLog.d("AccuWeatherClock", "getPrefIDs@lngth:" + lngth);
        int[] widgetIds = new int[lngth];
        for (int i = 0; i < lngth; i++) {
            widgetIds[i] = pref.getInt("AccuWeatherClockWidgetIDs" + (i + 1), 0);
            SLog.d("AccuWeatherClock", "getPrefIDs@Ids" + (i + 1) + ":" + widgetIds[i]);
        }
        return widgetIds;
    }

    /**
     * Scans the existing entries from last to first and returns without writing if the ID is
     * already listed. Otherwise the ID goes to position length+1, and the raised length is written
     * in the same commit. With 5 and 7 stored, adding 9 writes entry 3 = 9 and length 3.
     */
    public static void addWidgetIds(Context ctx, int Id) {
        SLog.d("AccuWeatherClock", "adWdgIds@Id:" + Id);
        SharedPreferences pref = ctx.getSharedPreferences("AccuWeatherClockWidgetIDs",
                                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        int IdLnth = pref.getInt("AccuWeatherClockWidgetID_Length", 0);
        IdLnth = IdLnth + 1;
        for (int i = 0; i < IdLnth - 1; i++) {
            SLog.d("",  "AccuWeatherClockWidgetIDs" + (IdLnth - 1 - i));
            if (Id == pref.getInt("AccuWeatherClockWidgetIDs" + (IdLnth - 1 - i), 0)) {
                return;
            }
        }
        SLog.d("AccuWeatherClock", "adWdgIds@IdLnth:" + IdLnth);
        SLog.d("AccuWeatherClock", "adWdgIds@Ids" + IdLnth + ":" + Id);
        ed.putInt("AccuWeatherClockWidgetID_Length", IdLnth);
        ed.putInt("AccuWeatherClockWidgetIDs" + IdLnth, Id);
        ed.commit();
    }

    /**
     * Finds the ID among entries 1..length and, if present, rewrites the other IDs in order to
     * positions 1..length-1 and deletes the last key. For 5, 7, 9, removing 7 leaves 5, 9, length
     * 2, and entry 3 deleted. An absent ID or a length below 1 writes nothing.
     */
    public static void removeWidgetIds(Context ctx, int Id) {
        SharedPreferences pref = ctx.getSharedPreferences("AccuWeatherClockWidgetIDs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        if (pref.contains("AccuWeatherClockWidgetID_Length")) {
            int IdLnth = pref.getInt("AccuWeatherClockWidgetID_Length", 0);
            if (IdLnth < 1) {
                return;
            }
            int[] widgetIds = new int[IdLnth];
            int[] keptWidgetIds = new int[IdLnth];
            int keptCount = 0;
            int widgetPosition = -1;
            for (int i = 0; i < IdLnth; i++) {
                widgetIds[i] = pref.getInt("AccuWeatherClockWidgetIDs" + (i + 1), 0);
                if (widgetIds[i] == Id) {
                   widgetPosition = i;
                } else {
                    keptWidgetIds[keptCount++] = widgetIds[i];
                }
            }
            if (widgetPosition != -1) {
                IdLnth = IdLnth - 1;
                ed.putInt("AccuWeatherClockWidgetID_Length", IdLnth);
                for (int i = 0; i < IdLnth; i++) {
                    ed.putInt("AccuWeatherClockWidgetIDs" + (i + 1), keptWidgetIds[i]);
                }
                ed.remove("AccuWeatherClockWidgetIDs" + (IdLnth + 1));
                ed.commit();
            }
        }
    }

    /**
     * Deletes entries 1..length and the length key in one commit; layout and index keys stay.
     */
    public static void removeAllWidgetIds(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("AccuWeatherClockWidgetIDs",
                                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        int IdLnth = pref.getInt("AccuWeatherClockWidgetID_Length", 0);
        for (int i = 0; i < IdLnth; i++) {
            ed.remove("AccuWeatherClockWidgetIDs" + (i + 1));
        }
        ed.remove("AccuWeatherClockWidgetID_Length");
        ed.commit();
    }

    /**
     * Held only in memory, so it is false again after a process restart; needRefresh() returns the
     * value last passed to setRefresh.
     */
    static boolean needRefresh = false;

    public static void setRefresh(boolean bool) {
        needRefresh = bool;
    }

    public static boolean needRefresh() {
        return needRefresh;
    }
}
