/*
 * Gives access to a prebuilt city database that ships as an app asset and is copied into the app's
 * database directory before use. The constructor learns that directory from the helper's own
 * database path. Each lookup method then runs the same sequence: createDataBase copies the asset
 * when the file is missing or too small or a copy is forced, openDataBase opens the file directly,
 * queries run, and close releases both the direct handle and the helper's. The directory path is a
 * static field shared by every instance, and the asset streams are instance fields so the lookup
 * methods can close them on failure.
 */
package com.weltatia.android.widgetapp.weatherclock.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltatia.android.widgetapp.weatherclock.common.Util;
import com.weltatia.android.widgetapp.weatherclock.model.CityInfo;
import com.weltatia.android.widgetapp.weatherclock.slog.SLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CityDBHelper extends SQLiteOpenHelper {
	/**
	 * Directory of the database file, including its trailing slash; it stays empty until a
	 * constructor succeeds, in which case getDBFilePath returns just the file name.
	 */
	private static String mStrDBPath = "";
	private static String DB_NAME = "worldcity.db";
	private static int mVersion = 1;
	private final Context mCTContext;
	
	/**
	 * Set to -1 when a constructor or copy fails on a full disk or I/O error, and otherwise 0.
	 */
	private int mResultType = 0;
	/**
	 * Set by onUpgrade so that createDataBase copies the asset even when the file already exists.
	 */
	private boolean mForceCopy = false;
	private SQLiteDatabase mSQLDBCityDataBase;

	InputStream myInput;
	OutputStream myOutput;

	public CityDBHelper(Context context) {
		super(context, DB_NAME, null, mVersion);
		this.mCTContext = context;

		try {
					// Opening the database fixes its on-disk location and may trigger onUpgrade;
					// it is closed straight away because only the path is wanted.
					SQLiteDatabase db = getReadableDatabase();

					String strPath = db.getPath();
					close();

					// Keeps the text up to and including the last slash, so a path ending in
					// "/databases/worldcity.db" leaves the prefix ending in "/databases/".
					mStrDBPath = strPath.substring(0,
							strPath.lastIndexOf("/") + 1);
					mResultType = 0;
		} catch (SQLiteFullException fe) {
			mResultType = -1;
			Util.Debug("CityDBHelper()" + fe);
		} catch (SQLiteDiskIOException ioe) {
			mResultType = -1;
			Util.Debug("CityDBHelper()" + ioe);
		} catch (Exception e) {
			Util.Debug("CityDBHelper()" + e);
		}

	}

	public String getDBFilePath() {
		return mStrDBPath + DB_NAME;
	}

	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (!dbExist || mForceCopy) {
			// Opening and closing the helper's database first creates the file and its directory,
			// so the FileOutputStream in copyDataBase has a place to write.
			SQLiteDatabase db = this.getReadableDatabase();
			db.close();
			try {
				copyDataBase();
			} catch (IOException e) {
				mResultType = -1;
				Util.Debug("CityDBHelper()" + e);
				// A partial copy could pass checkDataBase later, so the next call copies anew.
				new File(getDBFilePath()).delete();
			}
		}
	}

	private boolean checkDataBase() {
		boolean retval = false;
		File dbFile = new File(getDBFilePath());
		// A missing file reports length 0, so it counts as absent.
		long length = dbFile.length();

		// The database counts as present once the file holds at least 50000 bytes
		if (length >= 50000) {
			retval = true;
		}
		return retval;
	}

	private void copyDataBase() throws IOException {
		// Both streams are closed here, whether the copy completes or throws.
		myInput = mCTContext.getAssets().open(DB_NAME);
		String outFileName = mStrDBPath + DB_NAME;
		try {
			myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			// The loop stops once read returns 0 or -1, so the whole asset is written in chunks of
			// at most 1024 bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally {
			if (myOutput != null) myOutput.close();
			myInput.close();
		}
	}

	public void openDataBase() throws SQLException {
		// No read-only flag is passed, so the file opens read-write, and NO_LOCALIZED_COLLATORS
		// skips the locale setup that would otherwise need an android_metadata table.
		mSQLDBCityDataBase = SQLiteDatabase.openDatabase(mStrDBPath + DB_NAME, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	public ArrayList<CityInfo> searchCity(String strSearch) {
		ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
		ArrayList<CityInfo> cityList_end = new ArrayList<CityInfo>();
		Cursor cityCursor = null;
		Cursor cityCursor2 = null;

		try {
			createDataBase();
			openDataBase();
			int index = strSearch.lastIndexOf("%\"");

			// Takes the text from index 15 up to the last %" as the city name; if %" is absent,
			// index is -1, substring throws, and the catch below returns an empty list.
			String cityname = strSearch.substring(15, index);
			// First pass is a prefix match with "name%", sorted by name.
			cityCursor = mSQLDBCityDataBase.query(
							false,  // distinct
							"INFOALARM_WEATHER_CITY", // table
							new String[] { "CITYNAME",	// columns
									"COUNTRYNAME",
									"STATE",
									"LOCCODE" ,
									"_id"}, 
									"CITYNAME LIKE ?", // selection 
									new String[] { cityname + "%" }, // selectionArgs
									null, // groupBy
									null, // having
									"CITYNAME ASC", // orderBy
									null);

			// A one-character name gets only the prefix search; longer names also search for the
			// name anywhere with "%name%".
			if(cityname.length()!=1){			
				StringBuffer bufSearch = new StringBuffer();			
				bufSearch.append("%");
				bufSearch.append(cityname);
				bufSearch.append("%");
				String strSearchLike = bufSearch.toString();
				
				cityCursor2 = mSQLDBCityDataBase.query(
						false,  // distinct
						"INFOALARM_WEATHER_CITY", // table
						new String[] { "CITYNAME",	// columns
								"COUNTRYNAME",
								"STATE",
								"LOCCODE" ,
								"_id"}, 
								"CITYNAME LIKE ?", // selection 
								new String[] { strSearchLike }, // selectionArgs
								null, // groupBy
								null, // having
								"CITYNAME ASC", // orderBy
								null);
				
			}
			if(cityCursor != null){
				cityCursor.moveToFirst();
				while (!cityCursor.isAfterLast()) {
					// The second argument joins STATE and COUNTRYNAME with a comma and a space.
					CityInfo info = new CityInfo(cityCursor.getString(cityCursor
							.getColumnIndex("CITYNAME")),
							cityCursor.getString(cityCursor
									.getColumnIndex("STATE"))
									+ ", "
									+ cityCursor.getString(cityCursor
											.getColumnIndex("COUNTRYNAME")),
							cityCursor.getString(cityCursor
									.getColumnIndex("LOCCODE")),null,null,0);
					cityList.add(info);
					cityCursor.moveToNext();
				}
			}
			
			if(cityCursor2 != null && cityCursor != null){
				cityCursor2.moveToFirst();
				while (!cityCursor2.isAfterLast()) {
					CityInfo info2 = new CityInfo(cityCursor2.getString(cityCursor
									.getColumnIndex("CITYNAME")),
							cityCursor2.getString(cityCursor2
									.getColumnIndex("STATE"))
									+ ", "+ cityCursor2.getString(cityCursor2
											.getColumnIndex("COUNTRYNAME")),
									cityCursor2.getString(cityCursor2
											.getColumnIndex("LOCCODE")), null, null, 0);
					cityList_end.add(info2);
					cityCursor2.moveToNext();
				}

				// Drops from the second list every city already found by the prefix search, so for
				// "par" a prefix hit "Paris" plus a contains hit "Sparta" yields Paris, then
				// Sparta; the j-- rechecks the element that moved into slot j.
				for(int i = 0; i < cityList.size(); i++)
				{
					for(int j= 0 ; j<cityList_end.size(); j++)
					{
						if((cityList.get(i).getCity()).equals(cityList_end.get(j).getCity()))
						{	
							cityList_end.remove(j);
							j--;
						}
					}
				}
				cityList.addAll(cityList_end);
			}		

		} catch (Exception e) {
			Util.Debug("CityDBHelper.searchCity()" + e);
			try {
				if (myInput != null) {
					myInput.close();
					myInput = null;
				}
				if (myOutput != null) {
					myOutput.close();
					myOutput = null;
				}
			} catch (IOException e1) {
				Util.Debug("CityDBHelper.searchCity() FileStream close Exception" + e);
			}
		} finally {
			if (cityCursor != null) {
				cityCursor.close();
			}
			if (cityCursor2 != null) {
				cityCursor2.close();
			}
			// Always closes the database after a search, so each call reopens it through
			// createDataBase and openDataBase.
			close();
		}
		return cityList;
	}
 
	@Override
	public synchronized void close() {
		if(mSQLDBCityDataBase != null) {
			mSQLDBCityDataBase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mForceCopy = true;
	}
	
	public ArrayList<CityInfo> getRegionCities(int code) {
		ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
		Cursor cityCursor = null;

		try {
			createDataBase();
			openDataBase();
			cityCursor = mSQLDBCityDataBase.query(
				false, // distinct
				"INFOALARM_WEATHER_CITY", // table
				new String[] { 
						"LOCCODE",	// columns
						"CITYNAME",
						"STATE",
						"COUNTRYNAME",
						"ZOOMLV"
					}, 
					"ZOOMLV between 5 and 9",
					null, // selectionArgs
					null, // groupBy
					null, // having
					null, // orderBy
					null);
				
			if(cityCursor != null && cityCursor.moveToFirst()){
				do {
					// Unlike searchCity, the second argument puts COUNTRYNAME before STATE.
					CityInfo info = new CityInfo(cityCursor.getString(1),
						cityCursor.getString(3) + ", " + cityCursor.getString(2),
						cityCursor.getString(0), null, null, 0, cityCursor.getInt(4));
					cityList.add(info);
				} while(cityCursor.moveToNext());
			} else {
				// An empty result returns null instead of an empty list, although the finally
				// block still closes the cursor and database.
				return null;
			}
		} catch (Exception e) {
			Util.Debug("CityDBHelper.searchCity()" + e);
			try {
				if (myInput != null) {
					myInput.close();
					myInput = null;
				}
				if (myOutput != null) {
					myOutput.close();
					myOutput = null;
				}
			} catch (IOException e1) {
				Util.Debug("CityDBHelper.searchCity() FileStream close Exception" + e);
			}
		} finally {
			if (cityCursor != null) {
				cityCursor.close();
			}
			close();
		}
		return cityList;
		
	}
	
	public int getRegionByMCC(String mcc) {
		// Returned unchanged when the MCC or country has no match, or when any step throws.
		int region = 7;
		Cursor cursorMCC = null;
		Cursor cursorRegion = null;
		String country = null;
		
		try {
			createDataBase();
			openDataBase();
			cursorMCC = mSQLDBCityDataBase.query(
					false, 
					"mcc_code", 
					new String[]{ "COUNTRYNAME" }, 
					"MCC1=?", 	// SELECT..WHERE..
					new String[] { mcc }, 
					null, 
					null, 
					null, 
					"1");
			if(cursorMCC != null){
				if(cursorMCC.moveToFirst()){
					country = cursorMCC.getString(0);
					SLog.d("", "found country " + country);
				}
				// Closed and cleared at once so the finally block does not close it a second time.
				cursorMCC.close();
				cursorMCC = null;
			}
			// Reads REGION_id from the first city row for the country found above, limited to one
			// row.
			cursorRegion = mSQLDBCityDataBase.query(
					false, 
					"INFOALARM_WEATHER_CITY", 
					new String[] {"REGION_id"}, 
					"COUNTRYNAME=?",
					new String[] { String.valueOf(country) }, 
					null, 
					null, 
					null, 
					"1");
			if(cursorRegion != null){
				if(cursorRegion.moveToFirst()){
					region = cursorRegion.getInt(0);
					SLog.d("","found region code " + region);
				}
			}
		} catch (Exception e) {
			Util.Debug("CityDBHelper.searchCity()" + e);
			try {
				if (myInput != null) {
					myInput.close();
					myInput = null;
				}
				if (myOutput != null) {
					myOutput.close();
					myOutput = null;
				}
			} catch (IOException e1) {
				Util.Debug("CityDBHelper.searchCity() FileStream close Exception" + e);
			}
		} finally {
			if (cursorMCC != null) {
				cursorMCC.close();
			}
			if (cursorRegion != null) {
				cursorRegion.close();
			}
			close();
		}
		return region;
		
	}
}
