/*
 * Reads device and app identity data: the Android ID, the app version name, the UMENG_CHANNEL
 * meta-data value, a telephony device ID with Android ID fallback, and Build fields. isXiaomi
 * depends on getUmengChannel, and enableStrictMode installs StrictMode policies for the process.
 */
package com.calmedor.weightrecord.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

	public static String getAndroidId(Context context) {
		return Settings.Secure
				.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	public static String getAppVersionName(Context context){
		String appVersionName = "";
		try {
			// Looks up a fixed package name rather than context.getPackageName(); any exception is
			// printed and the empty string is returned.
			PackageInfo packageInfo=context.getPackageManager().getPackageInfo("com.calmedor.weightrecord",0);
			appVersionName=packageInfo.versionName;
			if(StringUtils.isEmpty(appVersionName)){
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersionName;
	}
	
	/**
	 * Returns null when the package manager, application info or meta-data bundle is missing, or
	 * when the package is not found.
	 */
	public static String getUmengChannel(Context context) {
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return null;
		}
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo == null) {
				return null;
			}
			Bundle mMetaData = applicationInfo.metaData;
			if (mMetaData == null) {
				return null;
			}

			return mMetaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取设备唯一标识，取不到时使用 ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		String deviceId;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The Android ID is the fallback whenever telephony is unavailable, the ID is empty,
			// or any exception is thrown.
			if (telephonyManager != null) {
				deviceId = telephonyManager.getDeviceId();
				if (!StringUtils.isEmpty(deviceId)) {
					return deviceId;
				} else {
					// 手机连接wifi,或者没有sim卡，手机好有可能获取不到imei值
					return getAndroidId(context);
				}
			} else {
				return getAndroidId(context);
			}
		} catch (Exception e) {
			return getAndroidId(context);
		}

	}

	/**
	 * SDK Version
	 * 
	 * 获取当前系统的SDK版本号
	 * 
	 */
	public static int getSdkVersion() {

		try {
			return Build.VERSION.SDK_INT;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 获取操作系统的版本
	 * 
	 */
	public static String getOsRelease() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取硬件信息的brand
	 * 
	 */
	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * 获取硬件的Model的名称
	 * 
	 */
	public static String getModel() {
		return Build.MODEL;
	}
	public static boolean isXiaomi(Context context){
		// The null check stops equals from being called on null; getUmengChannel runs a second
		// time for the comparison.
		return getUmengChannel(context)!=null&&getUmengChannel(context).equals("xiaomi");
	}
	public static double logBase(double num, double base) {
		// Change of base, e.g. logBase(8, 2) gives 3.
		return Math.log(num) / Math.log(base);
	}

	@SuppressLint("NewApi")
	public static void enableStrictMode() {
		// The VM policy detects every violation type and logs it and sends it to DropBox; the
		// thread policy detects only network access and logs it and flashes the screen.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog()
				.penaltyDropBox().build());
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog()
				.penaltyFlashScreen().build());
	}
}
