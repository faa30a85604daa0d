/*
 * Maps numeric weather icon codes to drawable resources, to icon group indices and to a day/night
 * category, and picks a feed language code from the device locale. getSmallImage and
 * iconGroups_Main split the codes into the same sets, so a change to one grouping has to be
 * repeated in the other. getLanguageString tries the full locale string, then its first two
 * letters, then falls back to "en-us".
 */
package com.weltatia.android.widgetapp.weatherclock.provider.accuweather;

import android.content.Context;

import com.weltatia.android.widgetapp.weatherclock.R;

public class AccuweatherUiUtil {
	/**
	 * The row index is the group number returned by convertImageGroup_Main; for example, code 40
	 * sits in row 4.
	 */
	private int iconGroups_Main[][] = {
			new int[]{1,2},
			new int[]{3,4,5},
			new int[]{6,7,8},
			new int[]{11},
			new int[]{12,13,39,40},
			new int[]{14},
			new int[]{15,41,42},
			new int[]{16,17},
			new int[]{18},
			new int[]{19,43},
			new int[]{20,21},
			new int[]{22,23,44},
			new int[]{29},
			new int[]{24,25,26},
			new int[]{30},
			new int[]{31},
			new int[]{32},
			new int[]{33},
			new int[]{34,35,36,37},
			new int[]{38}
	};
	/**
	 * Each entry is "locale#code": the part before # is compared case-insensitively with a locale
	 * string, and the part after is returned. The empty entries split into a single piece and are
	 * skipped.
	 */
	private String[] localeArray = { "en#en-US", "en_US#en-us" , "en_GB#en-gb" , "es#es" , "fr#fr" , "da#da" , "pt#pt" , "nl#nl" , "nb#no" , "it#it" , "de#de" , "sv#sv" ,
			"fi#fi" , "zh#zh-cn" , "zh_CN#zh-cn" , "zh_TW#zh-tw" , "" , "" , "sk#sk" , "ro#ro" , "cs#cs" , "hu#hu" , "pl#pl" , "" ,
			"pt_BR#pt-br" , "hi#hi" , "ru#ru" , "ar#ar" , "el#el" , "ja#ja" , "ko#ko" , "tr#tr" , "fr_CA#fr-ca" , "iw#he"
	};

	public int getSmallImage(int iconnum) {
		// Codes with no case, such as 9, 10, 27, 28 or anything outside 1 to 44, fall to the
		// default and get the same image as codes 1 and 2.
		int iconPos = R.drawable.weather_01_02;

		switch (iconnum) {
			case 1:
			case 2:
				iconPos = R.drawable.weather_01_02;
				break;

			case 3:
			case 4:
			case 5:
				iconPos = R.drawable.weather_03_04_05;
				break;

			case 6:
			case 7:
			case 8:
				iconPos = R.drawable.weather_06_07_08;
				break;
			case 11:
				iconPos = R.drawable.weather_11;
				break;
			case 12:
			case 13:
			case 39:
			case 40:
				iconPos = R.drawable.weather_12_13_39_40;
				break;
			case 14:
				iconPos = R.drawable.weather_14;
				break;
			case 15:
			case 41:
			case 42:
				iconPos = R.drawable.weather_15_41_42;
				break;
			case 16:
			case 17:
				iconPos = R.drawable.weather_16_17;
				break;
			case 18:
				iconPos = R.drawable.weather_18;
				break;
			case 19:	// no 27
			case 43:
				iconPos = R.drawable.weather_19_43;
				break;
			case 20:
			case 21:
				iconPos = R.drawable.weather_20_21;
				break;
			case 22:
			case 23:
			case 44:
				iconPos = R.drawable.weather_22_23_44;
				break;
			case 24:
			case 25:
			case 26:
				iconPos = R.drawable.weather_24_25_26;
				break;
			case 29:
				iconPos = R.drawable.weather_29;
				break;
			case 30:
				iconPos = R.drawable.weather_30;
				break;
			case 31:
				iconPos = R.drawable.weather_31;
				break;
			case 32:
				iconPos = R.drawable.weather_32;
				break;
			case 33:
				iconPos = R.drawable.weather_33;
				break;
			case 34:
			case 35:
			case 36:
			case 37:
				iconPos = R.drawable.weather_34_35_36_37;
				break;
			case 38:
				iconPos = R.drawable.weather_38;
				break;

			default:
				iconPos = R.drawable.weather_01_02;
		}

		return iconPos;
	}

	public int convertImageGroup_Main(int iconNum) {

		// A linear scan where the first row holding the code wins. Codes in no row, such as 9 or
		// 27, give -1, whereas getSmallImage falls back to an image for them.
		for(int i=0; i<iconGroups_Main.length; i++) {
			for(int j=0; j<iconGroups_Main[i].length; j++) {
				if(iconGroups_Main[i][j] == iconNum){
					return i;
				}
			}
		}
		return -1;
	}

	public String getLanguageString(Context context){
		// Locale.toString gives forms such as "en_US" or "zh_TW", which are first tried against
		// the table exactly.
		String locale = context.getResources().getConfiguration().locale.toString();

		String retVal = findLangString(context, locale);

		if (retVal==null)
		{
			// The second try uses only the first two characters, so "de_AT" fails the full match
			// and "de" then gives "de". The locale string needs at least two characters for
			// substring(0, 2).
			retVal = findLangString(context, locale.substring(0, 2));
			if (retVal==null)
			{
				retVal = "en-us";
			}
		}

		return retVal;
	}

	private String findLangString(Context context, String locale) {
		String retVal = null;

		for (int i=0; i<localeArray.length; i++)
		{
			// The break keeps the first matching entry, so "en" maps to "en-US" and not to any
			// later entry.
			String[] splitArray = localeArray[i].split("#");
			if(splitArray.length == 2) {
				if (locale.equalsIgnoreCase(splitArray[0]))
				{
					retVal = splitArray[1];
					break;
				}
			}
		}

		return retVal;
	}

	/**
	 * Returns the index of the icon group containing the icon, or 0 if none does.
	 */
	public int getDayNight(int icon) {
		int[][] iconGroups_dayNight = new int[][]{
				new int[]{1,2,3,4,5,30},
				new int[]{6,7,8,9,10,11,12,13,14,16,17,20,21,15,18,19,22,23,24,25,26,27,28,29,31,32,39,40,41,42,43,44},

				new int[]{33,34,35,36,37,38},
		};

		int night = 0;
		int[] image = new int[]{ 0, 1, 2};

		// No code appears in two groups, so at most one match sets night. An icon in no group
		// leaves night at 0, the same result as group 0: icon 33 gives 2, icon 9 gives 1, icon 0
		// gives 0.
		for(int x = 0; x < iconGroups_dayNight.length; x++) {
			for(int i = 0; i < iconGroups_dayNight[x].length; i++ ) {
				if(icon == iconGroups_dayNight[x][i]) {
					night = x;
				}
			}
		}
		return image[night];
	}
}
