/*
 * Shows the marketplace outcome after 1095-A entry. It picks one of three messages from two Form
 * 8962 values in the answer store and reveals only that message's TextView. The placeholder amount
 * is filled in before the text is parsed as HTML. Done opens PrepareSelectMethodFragment, sends a
 * close broadcast and finishes this screen.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.aca;

import android.content.Intent;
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
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.PrepareSelectMethodFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

public class ResultsFragment extends BaseFragment {
	@Override
	public String getTitle() {
		return "ResultsFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.trackPage("myforms", "marketplaceresults");
	}

	@Override
	public void configureActionBar(BaseActivity act) {
		act.getTitleBar().setTitle(R.string.market_place_results);
		super.configureActionBar(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_aca_results, container, false);
		AnswerStore ans = AppState.getInstance().getAppData().getAnswerStore();
		// With no answer store, none of the three messages is made visible.
		if (ans != null) {
			// The net credit is checked before the repayment, so when both are positive only the
			// credit message shows. For example, credit 350 and repayment 120 give the overpayment
			// text with 350 as currency. Credit 0 and repayment 120 give the underpayment text,
			// and 0 with 0 gives the may-qualify text.
			int credit = ans.getInt("FD/FD8962/NETPTC");
			int repayment = ans.getInt("FD/FD8962/REPYMT_ADVPTC_EXCESS");
			if (credit > 0) {
				String msgText = AppUtils.getStringResource("aca_result_overpayment").replace("\n", "<br>");
				// The amount is inserted after the <br> step and before Html.fromHtml, so the
				// formatted currency becomes part of the HTML that is shown.
				msgText = msgText.replace("{creditAmount}", AppUtils.formatCurrency(Integer.toString(credit)));
				TextView tv = (TextView) rootView.findViewById(R.id.aca_result_overpayment);
				tv.setTypeface(AppUtils.getRegularFont());
				tv.setText(Html.fromHtml(msgText));
				tv.setVisibility(View.VISIBLE);
			}
			else if (repayment > 0) {
				String msgText = AppUtils.getStringResource("aca_result_underpayment").replace("\n", "<br>");
				msgText = msgText.replace("{payBackAmount}", AppUtils.formatCurrency(Integer.toString(repayment)));
				TextView tv = (TextView) rootView.findViewById(R.id.aca_result_underpayment);
				tv.setTypeface(AppUtils.getRegularFont());
				tv.setText(Html.fromHtml(msgText));
				tv.setVisibility(View.VISIBLE);
			}
			else {
				// Reached when neither value is above zero, including negative values; this text
				// has no amount placeholder.
				String msgText = AppUtils.getStringResource("aca_result_may_qualify").replace("\n", "<br>");
				TextView tv = (TextView) rootView.findViewById(R.id.aca_result_may_qualify);
				tv.setTypeface(AppUtils.getRegularFont());
				tv.setText(Html.fromHtml(msgText));
				tv.setVisibility(View.VISIBLE);
			}
		}
		return rootView;
	}

	@Override
	public boolean createOptionsMenu(Menu menu) {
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
			finishToPrepare();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * The prepare screen is started first. Then the CLOSE_RELATED_ACTIVITY broadcast is sent for
	 * screens listening for that action, and this activity finishes.
	 */
	private void finishToPrepare() {
		startActivity(new Intent(getActivity(), BlockActivity.class).
				putExtra("classname", PrepareSelectMethodFragment.class.getName()));
		getActivity().sendBroadcast(new Intent("com.fentafen.AtHome_1040EZ.CLOSE_RELATED_ACTIVITY"));
		getActivity().finish();
	}
}
