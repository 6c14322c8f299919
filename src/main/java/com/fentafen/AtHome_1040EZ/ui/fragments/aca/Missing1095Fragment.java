/*
 * Information screen shown when the user answers that they have no Form 1095-A. It displays the
 * missing_1095a_content text as HTML, and its Done item leaves the flow for the dashboard. Unlike
 * the other screens in this flow, its onCreate does not call registerCloseReceiver. The layout is
 * held in a local variable, and the rootView field that the other screens fill is never set here.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.aca;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

public class Missing1095Fragment extends BaseFragment {

	@Override
	public String getTitle() {
		return "Missing1095Fragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsTracker.trackPage("myforms", "1095amissing");
	}

	@Override
	public void configureActionBar(BaseActivity act) {
		act.getTitleBar().setTitle(R.string.aca_1095a_missing);
		super.configureActionBar(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_aca_missing, container, false);

		TextView contentText = (TextView) rootview.findViewById(R.id.missing_form_text);
		contentText.setTypeface(AppUtils.getRegularFont());
		// Plain line breaks in the resource are turned into <br> so Html.fromHtml keeps them as
		// separate lines.
		String warning = AppUtils.getStringResource("missing_1095a_content").replace("\n", "<br>");
	    contentText.setText(Html.fromHtml(warning));
		return rootview;
	}

	@Override
	public boolean createOptionsMenu(Menu menu) {
		// If inflating the menu throws, the error is logged and the base result is still returned,
		// so the screen appears without its Done item.
		try {
			if (getActivity() != null) {
				MenuInflater inflater = getActivity().getMenuInflater();
				inflater.inflate(R.menu.menu_done, menu);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return super.createOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.menu_done:
			exitFlow();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Starts the dashboard, then finishes this activity so it is removed from the back stack.
	 */
	private void exitFlow() {
		AppUtils.startDashboard(getActivity(), false);
		getActivity().finish();
	}
}
