/*
 * Parses a JSON reply whose "userLockResponse" object supplies the lock flag, status and error
 * text. The optional "salting" flag is not kept on the object; it is written to shared preferences
 * under "gua_salting". Setters are private, so values come only from fromJSON.
 */
package com.fentafen.gua.authentication.saml.json;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;

import com.fentafen.gua.util.FrameworkHook;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class UserLockResponse {
	private boolean accountLock;
	private int status;
	private String errors;
	
	/**
	 * Any parse failure is swallowed. The object keeps whatever was set before the failing key,
	 * with false, 0 and null for the rest, and the salting preference is left untouched.
	 */
	public static UserLockResponse fromJSON(String jsonString) {
		
		UserLockResponse userLockResponse = new UserLockResponse();
		try {
		
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonResponse = jsonObject.getJSONObject("userLockResponse");
			
			userLockResponse.setAccountLock(jsonResponse.getBoolean("accountLock"));
			userLockResponse.setStatus(jsonResponse.getInt("status"));
			userLockResponse.setErrors(jsonResponse.getString("errors"));
			if(jsonResponse.has("salting")) {
				userLockResponse.setSalting(jsonResponse.getBoolean("salting"));
			}else {
				userLockResponse.setSalting(false);
			}
		}catch(Exception e) {
		}
		return userLockResponse;
	}
	
	public boolean isAccountLock() {
		return accountLock;
	}
	private void setAccountLock(boolean mAccountLock) {
		accountLock = mAccountLock;
	}
	public int getStatus() {
		return status;
	}
	private void setStatus(int mStatus) {
		status = mStatus;
	}
	public String getErrors() {
		return errors;
	}
	private void setErrors(String mErrors) {
		errors = mErrors;
	}
	
	private void setSalting(boolean salting) {
		SharedPreferences.Editor editor = FrameworkHook.getInstance().getSharedPreferences().edit();
		editor.putBoolean("gua_salting", salting);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
}
