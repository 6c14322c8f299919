/*
 * One dashboard step row, whose label, icon and enabled flag are all fixed in the constructor from
 * its type string and the current return state. The four types handled are "takephoto", "federal",
 * "personalinfo" and "filereturn". bindView draws the row and stores the item as the view's tag.
 * performAction routes a tap on an enabled item to the matching dashboard screen.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.ApplicationSettings;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class DashboardItem
{
	/**
	 * Starts true and is cleared only by the "filereturn" branch. Disabled items ignore
	 * performAction and render a disabled content layout.
	 */
	boolean		enabled;
	String		type;
	String		label;
	int			iconRes;

	final DashboardFragment	dashboard;

	public DashboardItem(DashboardFragment dashboardFragment,String dashboardType, boolean bComplete)
	{
		this.dashboard = dashboardFragment;
		this.enabled = true;
		this.type = dashboardType;
		if (dashboardType.equals("takephoto"))
		{
			this.label = dashboard.getString(R.string.dashboard_take_photo_w2_text);
			this.iconRes = R.drawable.ic_take_photo;
		}
		else if (dashboardType.equals("federal"))
		{
			if (bComplete)
			{
				this.iconRes = R.drawable.ic_take_photo_complete;
			}
			else
			{
				this.iconRes = R.drawable.ic_take_photo;
			}
			this.label = dashboard.getString(R.string.my_tax_forms);
		}
		else if (dashboardType.equals("personalinfo"))
		{
			if (bComplete)
			{
				this.iconRes = R.drawable.ic_personal_info_complete;
			}
			else
			{
				this.iconRes = R.drawable.ic_personal_info;
			}
			this.label = dashboard.getString(R.string.personal_information_text);
		}
		else if (dashboardType.equals("filereturn"))
		{
			// When settings exist and non-W2 forms are present, income completeness is replaced by
			// the settings' auto-save flag. If personal info is done but that flag is false, the
			// dashboard shows its state prompt once. The static statePromptShown flag keeps the
			// prompt from repeating while it stays set.
			boolean bIncomeComplete = TaxReturnHelper.hasNonW2Forms();
			boolean bPIComplete = TaxReturnHelper.hasRequiredPersonalInfo();
			if (ErrorLogger.debugEnabled)
			{
				Log.e(dashboard.getTitle(), "bIncomeComplete=" + bIncomeComplete);
			}
			Log.e(dashboard.getTitle(), "bPIComplete=" + bPIComplete);
			ApplicationSettings settings = AppState.getInstance().getSettings();
			if (settings != null && bIncomeComplete)
			{
				if (ErrorLogger.debugEnabled)
				{
					Log.e(dashboard.getTitle(), "isEfileEnabled=" + settings.getAutoSave());
				}
				bIncomeComplete = settings.getAutoSave();
				if (bPIComplete && !bIncomeComplete && !DashboardFragment.statePromptShown)
				{
					DashboardFragment.statePromptShown = true;
					dashboard.showStatePrompt();
				}
			}
			String fedOnly = AppUtils.getStringPref("FILEFEDONLY","");
			String efilingStatus = AppState.getInstance().getStatus();
			this.label = dashboard.getString(R.string.file_return_text);
			if (ErrorLogger.debugEnabled)
			{
				Log.e(dashboard.getTitle(), "fedOnly=" + fedOnly);
			}
			if (ErrorLogger.debugEnabled)
			{
				Log.e(dashboard.getTitle(), "EFilingStatus=" + efilingStatus);
			}
			if (ErrorLogger.debugEnabled)
			{
				Log.e(dashboard.getTitle(), "isStateLocked=" + TaxReturnHelper.isFilingStateSaved());
			}
			// An e-file status takes precedence over everything else. "rejected" (any case) keeps
			// the item enabled so the user can refile, and any other non-empty status disables it.
			if (!AppUtils.isEmpty(efilingStatus))
			{
				if (efilingStatus.equalsIgnoreCase("rejected"))
				{
					this.iconRes = R.drawable.ic_file_return;
				}
				else
				{
					this.iconRes = R.drawable.ic_file_return_disabled;
					this.enabled = false;
				}
			}
			else if (!bIncomeComplete || !bPIComplete || !(fedOnly.equals("true") || TaxReturnHelper.isFilingStateSaved()))
			{
				// With no status yet, filing needs complete income, complete personal info, and
				// either federal-only filing or a saved filing state. For example, federal-only
				// true with both checks passing enables the item even though no state is saved.
				this.iconRes = R.drawable.ic_file_return_disabled;
				this.enabled = false;
			}
			else
			{
				this.iconRes = R.drawable.ic_file_return;
			}
		}
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void performAction()
	{
		// Unknown types and disabled items fall through silently.
		if (isEnabled())
		{
			if (type.equals("takephoto"))
			{
				dashboard.openTakePhoto();
			}
			else if (type.equals("federal"))
			{
				dashboard.showFederalForms();
			}
			else if (type.equals("personalinfo"))
			{
				dashboard.showPersonalInfo(false);
			}
			else if (type.equals("filereturn"))
			{
				dashboard.showFileReturn();
			}
		}
	}

	public View bindView(View view, ViewGroup group)
	{
		Context context = group.getContext();

		// The layout resource id is stamped on the view as its id so recycled views can be
		// recognised. A view of another layout, such as the summary row, is inflated fresh
		// instead. The click listener is attached only on inflation because reused views already
		// carry it.
		if ((view == null) || (view.getId() != R.layout.dashboard_list_item))
		{
			LayoutInflater inflater = LayoutInflater.from(context);

			view = inflater.inflate(R.layout.dashboard_list_item, null);
			view.setId(R.layout.dashboard_list_item);
			view.setOnClickListener(dashboard.itemClickListener);
		}

		TextView label = (TextView) view.findViewById(R.id.text);
		label.setTypeface(AppUtils.getBoldFont());
		label.setText(this.label.toUpperCase());

		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		icon.setImageResource(iconRes);

		view.findViewById(R.id.content_layout).setEnabled(isEnabled());
		// Tagging the view with this item lets a handler that reads the tag find the item behind
		// the row.
		view.setTag(this);

		return view;
	}
}
