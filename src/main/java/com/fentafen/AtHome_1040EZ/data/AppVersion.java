/*
 * Holds four string constants built by joining fixed fragments, and reads the app's own version
 * code and name from the package manager. Each getter asks for the package info of the context's
 * own package name. If that lookup throws, the getter logs the error and returns an empty string
 * instead of passing the error on. The getters and the constants share no state.
 */
package com.fentafen.AtHome_1040EZ.data;

import android.content.Context;

import com.fentafen.AtHome_1040EZ.ErrorLogger;

public class AppVersion {
	/**
	 * The fragments are private, non-final static fields. Each token is built once, when the class
	 * initializes, so changing a fragment later does not change any token.
	 */
	private static String fragmentE = "X6PDIVLcb5Jo1";
	private static String fragmentF = "VDqNCG";
	private static String fragmentG = "9UOtM2p5";
	private static String fragmentH = "HwVbLODX1";
	private static String fragmentI = "DXHlsUQJMa";
	private static String fragmentJ = "vcZGiGScAa2";
	private static String fragmentK = "23N5Gsn";
	private static String fragmentL = "rChqzwxi";
	private static String fragmentM = "N4WSbxn1af";
	private static String fragmentN = "4L+fNo9c6xhOuM/1kRbM";
	private static String fragmentO = "qq6ovdn2RQgl";
	private static String fragmentP = "WThIl2NH";
	private static String fragmentQ = "V6EieHQtMBMI";
	private static String fragmentR = "APG5jj2DPJkQ";
	private static String fragmentS = "NB7H2Sk";
	private static String fragmentT = "ieXRd";
	private static String fragmentU = "1hLbwNBrZmA==";
	private static String fragmentV = "pmHJF/F8oLmIKhw";
	private static String fragmentW = "Dz8r2IrL9atA";
	private static String fragmentX = "oPeEnha9w4F/oyeuW4Xw==";
	private static String fragmentY = "87AspuReiFg2E";
	private static String fragmentZ = "leo6lEfg==";
	private static String fragmentAa = "hYwf178z9WQl";
	private static String fragmentBb = "f5gQjmuzr";
	// Each token is assembled from the fragments above in a fixed order.
	public static final String primaryToken = fragmentK + fragmentQ + fragmentR + fragmentV + fragmentE + fragmentH + fragmentM + fragmentZ; 
	/**
	 * Built from exactly the same fragments in the same order as primaryToken, so the two hold
	 * equal strings.
	 */
	public static final String secondaryToken = fragmentK + fragmentQ + fragmentR + fragmentV + fragmentE + fragmentH + fragmentM + fragmentZ; 
	public static final String headerToken = fragmentY + fragmentP + fragmentJ + fragmentI + fragmentW + fragmentO + fragmentBb + fragmentU; 
	public static final String footerToken = fragmentAa + fragmentN + fragmentF + fragmentG + fragmentL + fragmentT + fragmentS + fragmentX;
	
	/**
	 * Returns the integer version code as decimal text, for example "12". An empty string means
	 * the package lookup failed.
	 */
	public static String getVersionCode(Context context) {
		String versionCode = "";
		try {
			versionCode = String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode );
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return versionCode;
	}

	/**
	 * An empty string here only means the lookup threw. A successful lookup returns whatever
	 * versionName the package info holds.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return versionName;
	}
}
