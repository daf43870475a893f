/*
 * Answers device and app queries through static calls that keep no state between them. It reads
 * version fields from the package manager, a device name and the locale, and storage sizes from
 * StatFs. It also opens store pages through view intents, and reports a connectivity bitmask,
 * screen density and CPU details from /proc/cpuinfo. The version, store, connectivity, screen and
 * year-class methods reach the activity or its context through AndroidActivity's static fields, so
 * those must be set before they run. Lookup and launch failures are caught and come back as 0, an
 * empty string or false.
 */
package com.elsaren;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.facebook.device.yearclass.YearClass;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

class AndroidSystem {
	
	private final static String TAG = "SampleStudio";
	
	public static int GetDeviceYearClass() {
		return YearClass.get(AndroidActivity.sActivityContext);
	}
	
	/**
	 * Reads versionCode from this package's PackageInfo; any exception, including one from a null
	 * static activity, leaves the result at 0.
	 */
	public static int GetVersionCode() {
		int GameVersionCode = 0;
		try {
			GameVersionCode = AndroidActivity.sActivity.getPackageManager().getPackageInfo(AndroidActivity.sActivity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			//TODO handle Failure
		}
		return GameVersionCode;
	}
	
	private static String GetVersionName() {
		String GameVersionName = "";
		try {
			GameVersionName = AndroidActivity.sActivity.getPackageManager().getPackageInfo(AndroidActivity.sActivity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			//TODO handle Failure
		}
		return GameVersionName;
	}
		
	/**
	 * Returns q.c() only when q.a() and then q.b() both return true; b() is skipped when a() is
	 * false, and either false gives an empty string.
	 */
	private static String GetOpenUDID(){
		if(b.a.a.a.q.a()&& b.a.a.a.q.b()) {
			return b.a.a.a.q.c();
		}
		return "";
	}
	
	/**
	 * Skips the manufacturer when the model already starts with it, so manufacturer "motorola"
	 * with model "motorola one" gives "Motorola one", while "samsung" with "SM-G900F" gives
	 * "Samsung SM-G900F"; the prefix test is case-sensitive.
	 */
	public static String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  if (model.startsWith(manufacturer)) {
		    return capitalize(model);
		  } else {
		    return capitalize(manufacturer) + " " + model;
		  }
	}

	/**
	 * Uppercases only the first character and leaves the rest as is, so "hTC" becomes "HTC"; null
	 * or empty input gives an empty string, and input already starting uppercase comes back
	 * unchanged.
	 */
	private static String capitalize(String s) {
	  if (s == null || s.length() == 0) {
	    return "";
	  }
	  char first = s.charAt(0);
	  if (Character.isUpperCase(first)) {
	    return s;
	  } else {
	    return Character.toUpperCase(first) + s.substring(1);
	  }
	} 
	
	/**
	 * Country code of the default locale, or an empty string when that locale has no country.
	 */
	private static String GetLocaleCountryCode() {
		Locale current = Locale.getDefault();
		return current.getCountry();
	}
	
	private static String GetLocaleCountryName() {
		Locale current = Locale.getDefault();
		return current.getDisplayCountry();
	}
	
	/**
	 * Needs an exact, case-sensitive manufacturer of "Amazon" plus a model that is "Kindle Fire"
	 * or starts with "KF".
	 */
	private static boolean IsKindleFire() {
		return Build.MANUFACTURER.equals("Amazon") &&
			(Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
	}
	
	/**
	 * This and the three store methods below share one pattern: true only means startActivity
	 * returned without throwing, and false covers cases such as no app handling the URI.
	 */
	private static boolean OpenAmazonMarketForThisPackage() {
		Uri marketUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + AndroidActivity.sActivity.getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		boolean opened = false;
		try {
			AndroidActivity.sActivity.startActivity(marketIntent);
			opened = true;
		} catch (Exception e) {
		}
		return opened;
	}
	
	private static boolean OpenGooglePlayMarket(String packageName) {
		Uri marketUri = Uri.parse("market://details?id=" + packageName);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		boolean opened = false;
		try {
			AndroidActivity.sActivity.startActivity(marketIntent);
			opened = true;
		} catch (Exception e) {
		}
		return opened;
	}
	
	private static boolean OpenGooglePlayMarketForThisPackage() {
		Uri marketUri = Uri.parse("market://details?id=" + AndroidActivity.sActivity.getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		boolean opened = false;
		try {
			AndroidActivity.sActivity.startActivity(marketIntent);
			opened = true;
		} catch (Exception e) {
		}
		return opened;
	}
	
	private static boolean OpenSamsungMarketForThisPackage() {
		Uri marketUri = Uri.parse("samsungapps://ProductDetail/" + AndroidActivity.sActivity.getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		boolean opened = false;
		try {
			AndroidActivity.sActivity.startActivity(marketIntent);
			opened = true;
		} catch (Exception e) {
		}
		return opened;
	}
	
	/**
	 * Bit 0 marks Wi-Fi and bit 1 mobile data, so 0 means neither, 1 Wi-Fi only, 2 mobile only and
	 * 3 both; isAvailable means the type can be used, not that it is connected, and getNetworkInfo
	 * gives null for types the device lacks.
	 */
	private static int getWifiMobileConnectivity() {
		int connectivityState = 0;
		ConnectivityManager connectivityManager =
				(ConnectivityManager) AndroidActivity.sActivityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = connectivityManager
		 .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 if (wifiNetwork != null && wifiNetwork.isAvailable()) {
			 //"Wifi available
			 connectivityState += 1; //set Bit0
		 }
		 NetworkInfo mobileNetwork = connectivityManager
		 .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 if (mobileNetwork != null && mobileNetwork.isAvailable()) {
			 //"Mobile data available
			 connectivityState += 2; //set Bit1
		 }
		 return connectivityState;
	}
	
	/**
	 * True only for the MEDIA_MOUNTED state, so a read-only mount counts as unavailable; any
	 * exception also yields false.
	 */
	private static boolean externalMemoryAvailable() {
        boolean result = false;
        try {
            result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
        } catch (Exception e) {
            String message = "Exception during externalMemoryAvailable, " + e;
        }
        return (result);
    }
	
	
    /**
     * Free bytes on the data partition are block size times blocks available to apps; both are
     * longs before multiplying, so 4096 × 2,000,000 gives 8,192,000,000 without int overflow.
     */
    private static long getAvailableInternalMemorySize() {
    	StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
    	long blockSize = stat.getBlockSize();
    	long availableBlocks = stat.getAvailableBlocks();
    	return blockSize * availableBlocks;
    }
    
    private static long getTotalInternalMemorySize() {
    	StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
    	long blockSize = stat.getBlockSize();
    	long blockCount = stat.getBlockCount();
    	return blockSize * blockCount;
    }
    
    /**
     * Returns 0 when external storage is not mounted, so 0 cannot tell a full volume from an
     * unmounted one; the total below uses the same check.
     */
    private static long getAvailableExternalMemorySize() {
    	if (externalMemoryAvailable()) {
    		File externalDirectory = Environment.getExternalStorageDirectory();
    		StatFs stat = new StatFs(externalDirectory.getPath());
    		long blockSize = stat.getBlockSize();
    		long availableBlocks = stat.getAvailableBlocks();
    		return blockSize * availableBlocks;
    	} else {
    		return (0);
    	}
    }
    
    private static long getTotalExternalMemorySize() {
    	if (externalMemoryAvailable()) {
    		File externalDirectory = Environment.getExternalStorageDirectory();
    		StatFs stat = new StatFs(externalDirectory.getPath());
    		long blockSize = stat.getBlockSize();
    		long blockCount = stat.getBlockCount();
    		return blockSize * blockCount;
    	} else {
    		return (0);
    	}
    }
    
    /**
     * Fills a fresh DisplayMetrics from the default display on each call and returns physical
     * pixels per inch along Y.
     */
    private static float getScreenPixelsPerInchY() {
    	DisplayMetrics metrics = new DisplayMetrics();
    	AndroidActivity.sActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	return metrics.ydpi;
	}    

    private static float getScreenPixelsPerInchX() {
    	DisplayMetrics metrics = new DisplayMetrics();
    	AndroidActivity.sActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	return metrics.xdpi;
    }
	
    /**
     * Starts with "abi: " and Build.CPU_ABI, then appends every /proc/cpuinfo line with a newline;
     * a missing file gives only the ABI line, and a read error keeps the lines read so far.
     */
    private static String getCpuInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("abi: ").append(Build.CPU_ABI).append("\n");
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {
                    sb.append(aLine + "\n");
                }
                br.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
        return sb.toString();
    }
    
    /**
     * Reads the whole file in lowercase and is true if any line contains both "features" and
     * "neon", as in "Features : half thumb vfp neon"; a missing file gives false.
     */
    public static boolean hasNeonSupport() {
    	boolean mNeon = false;
    	
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {
                	aLine = aLine.toLowerCase();
                	if (aLine.contains("features")&&aLine.contains("neon")) {
                		mNeon = true;
                	}
                }
                br.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
		return mNeon;
    }
}
