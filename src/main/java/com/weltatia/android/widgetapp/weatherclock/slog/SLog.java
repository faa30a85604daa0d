/*
 * Static logging wrapper around android.util.Log. It filters messages by the level in log_on,
 * prefixes each line with the caller's file and line number, and splits long messages into
 * 128-character blocks. setContext loads the level from the private "prefs_slog" preferences,
 * using the current value as the default, and replaces the output tag with the last segment of the
 * package name. log_on starts at 2, so nothing is written until setContext or other code changes
 * it.
 */
package com.weltatia.android.widgetapp.weatherclock.slog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class SLog {

	public static int log_on = 2;
	public static Context appContext = null;
	static String TAG_APP = "com.samsung.app";

	/**
	 * d, e and i each return the message length when the message is written and 0 when it is
	 * filtered out.
	 */
	public static int d(String tag, String string)
	{
		return println( Log.DEBUG, tag, string);
	}

	public static int e(String tag, String string)
	{
		return println(Log.ERROR, tag, string);
	}

	public static int i(String tag, String string)
	{
		return println(Log.INFO, tag, string);
	}


	public static void setContext(Context _appContext)
	{
		SLog.appContext = _appContext;

		SharedPreferences settings = appContext.getSharedPreferences("prefs_slog" , Context.MODE_PRIVATE);
		SLog.log_on = settings.getInt("slog_on",log_on);

		PackageManager pm = appContext.getPackageManager();
		PackageInfo info;
		try
		{
			info = pm.getPackageInfo(appContext.getPackageName(), 0);
			Log.d("com.samsung.log", "[MSC_Accu]>>> ====================================================================================================================");
			Log.d("com.samsung.log", "[MSC_Accu]>>> PackageName : " + info.packageName +" [Version : " +info.versionName+" ] [ "+info.versionCode+" ] ");

			// Splitting on "[.]" treats the dot literally, so a package named a.b.c yields the tag
			// "c".
			String temp[] = info.packageName.split("[.]");
			SLog.TAG_APP = temp[temp.length-1];
			Log.d("com.samsung.log", "[MSC_Accu]>>> Header set to : ===> \""+SLog.TAG_APP+"\" <===");
			Log.d("com.samsung.log", "[MSC_Accu]>>> ====================================================================================================================");
		} catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Logs the message in blocks of 128 characters; log_on 2 disables logging,
	 * log_on 1 passes only error and debug messages.
	 */
	public static int println(int priority, String tag, String msg)
	{
		int bytes = 0;

		// Any log_on value other than 1 or 2 lets every priority through.
		if( SLog.log_on != 2 && ( SLog.log_on != 1 || priority == Log.ERROR || priority == Log.DEBUG ) )
		{
			int i = 0;
			int MAX_SIZE = 128;
			int msglength = msg.length();
			int numberOflines = 0;
			String tag_app = SLog.TAG_APP;

			Exception ee = new Exception();
			// Frame 0 is println, frame 1 is d, e or i, and frame 2 is their caller; when println
			// is called directly, index 2 is the caller's caller.
			StackTraceElement s = ee.getStackTrace()[2];

			String sFileNum = s.getFileName() + ":" + s.getLineNumber();
			String showHeader = "[MSC_Accu]>>> " + sFileNum;

			// Each block line carries [block number:start offset]. A 300-character message logs
			// three lines tagged [0:0], [1:128] and [2:256], and an empty message logs nothing.
			while (msglength > i)
			{
				String msgBlock = msg.substring(i, i + Math.min(msglength-i, MAX_SIZE));
				Log.println(priority, tag_app, showHeader+" ["+numberOflines+":"+i+"] " + msgBlock);
				i = i + MAX_SIZE;
				numberOflines++;
			}

			bytes = msg.length();
		}

		return bytes;
	}
}
