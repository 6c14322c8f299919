/*
 * Welcome screen fragment. It wires the privacy link and two buttons. On each resume it either
 * runs the gate checks, when app settings are already loaded, or shows loading and runs
 * WelcomeLoadTask on a new thread unless an invalid certificate was flagged. The gate checks
 * compare the app version with the settings' minimum, then the off-season flag, then the
 * rooted-device flag. At most one dialog or screen results.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.data.AppVersion;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

public class WelcomeFragment extends BaseFragment {
	boolean invalidCert = false;
	boolean rootedDevice = false;
	/**
	 * One task instance is reused. Each resume without settings wraps it in a new Thread.
	 */
	protected Runnable loadTask = new WelcomeLoadTask(this);
	
	@Override
	public String getTitle() {
		return WelcomeFragment.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.trackPage("welcome", "welcome");
		// Flags come from the hosting activity's intent. Without extras both stay false.
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null) {
			invalidCert = extras.getBoolean("invalidCert", false);
			rootedDevice = extras.getBoolean("isRootedDevice", false);
		}
	}
		
	@Override
	public void configureActionBar(BaseActivity ba) {
		ba.getSupportActionBar().hide();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View welcomeView = inflater.inflate(R.layout.activity_welcome, container, false);
		
		welcomeView.findViewById(R.id.txt_welcome_privacy_policy).setOnClickListener(new PrivacyLinkClickListener(this));

		//setup buttons
		Button doNotHaveLinkedAcct = (Button) welcomeView.findViewById(R.id.btn_welcome_sign_in);
		doNotHaveLinkedAcct.setTypeface(AppUtils.getRegularFont());
		doNotHaveLinkedAcct.setOnClickListener(new SignBackInClickListener(this));

		Button hasLinkedAcct = (Button) welcomeView.findViewById(R.id.btn_welcome_late_account);
		hasLinkedAcct.setTypeface(AppUtils.getRegularFont());
		hasLinkedAcct.setOnClickListener(new GetStartedClickListener(this));

		return welcomeView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
		try {
			// With settings present the gate checks run directly. Without them, an
			// invalid-certificate flag means nothing is started here.
			if (AppState.getInstance().getSettings() != null) {
				showUpgradeOrRootDialogs();
			} else if(!invalidCert) {
				showLoading();
				// Loading runs off the main thread. Any exception in this block is swallowed
				// without logging.
				new Thread(loadTask).start();
			}	
		} catch (Exception e) {
			
		}
	}	
		/**
		 * Sends the user to upgrade when the app is too old, opens the off-season
		 * screen out of season, and warns about a rooted device unless that
		 * warning was already acknowledged.
		 */
	final void showUpgradeOrRootDialogs() {
		// Both conditions are rechecked here because the fragment can be detached, or the settings
		// still missing, when this is called.
		if (getActivity() != null && AppState.getInstance().getSettings() != null) {
			try {
				String appVersion = AppVersion.getVersionName(getActivity());
				// Only the first two version parts are compared, each as a number: a version name of
				// "3.12.4" gives 3 and 12, above a minimum of 3.2. A name with fewer than two parts
				// throws and is only logged.
				String[] twoSectionVersion = appVersion.split("\\.");
				// The minimum is a float turned into text, so 3.2f prints as "3.2" and splits into
				// 3 and 2. A whole minimum such as 3.0f prints as "3.0", giving 3 and 0.
				String[] minVersion = String.valueOf(AppState.getInstance().getSettings().getMinAppVersion()).split("\\.");
				
				// A positive result means the minimum is higher than the app's version. A minimum
				// of 4.0 against version 3.12 gives 4 - 3 = 1, so the upgrade dialog shows.
				if (compareVersions(minVersion, twoSectionVersion) > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.update_required);
					// The minimum fills its placeholder through Float.toString. The current
					// version fills its placeholder with the full version name, not just its first
					// two parts.
					String message = getString(R.string.force_upgrade_text).replace("{minAppVersion}", Float.toString(AppState.getInstance().getSettings().getMinAppVersion())).replace("{curAppVersion}", AppVersion.getVersionName(getActivity()));
					builder.setMessage(message);
					// The dialog is not cancelable, so it can be left only through its two
					// buttons.
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.continue_text), new UpgradeContinueListener(this));
					builder.setNegativeButton(getResources().getString(R.string.cancel_text), new ExitDialogClickListener(this));
					builder.show();
				}else if(AppState.getInstance().getSettings().isOffSeason()){
					Intent intent = new Intent(getActivity(), BlockActivity.class);
					intent.putExtra("classname", OffSeasonFragment.class.getName());
					startActivity(intent);
					getActivity().finish();
				}else if(rootedDevice) {
					// The preference defaults to false, so the warning shows on each check until
					// true is stored under that key.
					boolean doNotAskRooted = AppUtils.getBooleanPref("rootedDeviceAcknowledgement", false);
					
					if (!doNotAskRooted){
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(R.string.rooted_device_title);
						builder.setMessage(R.string.rooted_device_content);
						builder.setCancelable(false);
						builder.setPositiveButton(getResources().getString(R.string.yes_text), new RootedAckClickListener(this));
						builder.setNegativeButton(getResources().getString(R.string.no_text), new FinishDialogClickListener(this));
						builder.show();
					}
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}
	
	/**
	 * Compares the first two parts of two versions as numbers.
	 */
	static int compareVersions(String[] first, String[] second) {
		// Only indices 0 and 1 are read. Each part must parse as an int, so a part such as "12b"
		// throws NumberFormatException to the caller.
		for (int i = 0; i < 2; i++) {
			// The result is first minus second at the first differing part, so parts 4,0 against
			// 3,12 return 1.
			int diff = Integer.parseInt(first[i]) - Integer.parseInt(second[i]);
			if (diff != 0) {
				return diff;
			}
		}
		// When the first two parts are equal, the result is 0. Any third part is ignored, so 3.2
		// and 3.2.9 compare as equal.
		return 0;
	}
}
