/*
 * First screen of the marketplace-insurance flow: it asks whether the user received a Form 1095-A
 * and routes the answer. acaAvailable is read from settings in onCreate and decides three things:
 * the layout built in onCreateView, the Done label, and what proceedFromQuestion does. Yes opens a
 * new 1095A income form, No opens Missing1095Fragment, and no choice shows an error banner. When
 * the feature is off, Done returns to the dashboard instead.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeFormFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.util.ArrayList;

public class AffordableCareActFragment extends BaseFragment {

	/**
	 * Set once in onCreate and not re-read, so it stays fixed for the life of the fragment.
	 */
	private boolean acaAvailable;

	@Override
	public String getTitle() {
		return "AffordableCareActFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.trackPage("myforms", "affordablecareact");

		acaAvailable = AppState.getInstance().getSettings().isAcaAvailable();

		registerCloseReceiver();
	}

	@Override
	public void configureActionBar(BaseActivity act) {
		act.getTitleBar().setTitle(R.string.market_place_insurance);
		super.configureActionBar(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_aca, container, false);
		if (acaAvailable) {

			TextView textView = (TextView) rootView.findViewById(R.id.preface);
			// Single filers get the tp_ and aca_ texts and others the mfj_ variants. Default
			// replacements are applied to the preface only.
			textView.setText(AppUtils.applyReplacements(AppUtils.getStringResource(
					(TaxReturnHelper.isSingle() ? "tp_aca_preface" : "mfj_aca_preface")),
					FormHelper.buildDefaultReplacements()));
			textView.setTypeface(AppUtils.getRegularFont());

			textView = (TextView) rootView.findViewById(R.id.header);
			textView.setText(AppUtils.getStringResource("aca_question"));
			textView.setTypeface(AppUtils.getBoldFont());

			textView = (TextView) rootView.findViewById(R.id.yes_response);
			textView.setText(TaxReturnHelper
					.isSingle() ? AppUtils.getStringResource("aca_yes_response")
					: AppUtils.getStringResource("mfj_aca_yes_response"));
			textView.setTypeface(AppUtils.getRegularFont());

			textView = (TextView) rootView.findViewById(R.id.no_response);
			textView.setText(TaxReturnHelper
					.isSingle() ? AppUtils.getStringResource("aca_no_response")
					: AppUtils.getStringResource("mfj_aca_no_response"));
			textView.setTypeface(AppUtils.getRegularFont());
		}
		else {
			// Switches to the unavailable panel. proceedFromQuestion then never reads the radio
			// buttons, because it checks the same flag.
			rootView.findViewById(R.id.aca_available).setVisibility(View.GONE);
			rootView.findViewById(R.id.aca_unavailable).setVisibility(View.VISIBLE);

			// The resource uses plain line breaks, which Html.fromHtml would collapse, so each one
			// becomes <br> first.
			String warning = AppUtils.getStringResource("aca_unavailable_content").replace("\n", "<br>");
			TextView contentText = (TextView) rootView.findViewById(R.id.content_unavailable);
			contentText.setTypeface(AppUtils.getRegularFont());
			contentText.setText(Html.fromHtml(warning));
		}

		attachScrollListener();
		// Resets ErrorBanner's static counts each time the view is built, so incrementErrorCount
		// in proceedFromQuestion starts from zero for this screen.
		ErrorBanner.resetCounts();

		return rootView;
	}

	@Override
	public boolean createOptionsMenu(Menu menu) {
		try {
			if (getActivity() != null) {
				MenuInflater inflater = getActivity().getMenuInflater();
				inflater.inflate(R.menu.menu_done, menu);

				// When the question is shown, Done is relabelled with next_text because it moves
				// on rather than leaving.
				if (acaAvailable) {
					MenuItem menuItem = menu.findItem(R.id.menu_done);
					if (menuItem != null) {
						menuItem.setTitle(R.string.next_text);
					}
				}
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
			proceedFromQuestion();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * The answer is read straight from the two radio buttons and not stored here; it only selects
	 * the next screen.
	 */
	private void proceedFromQuestion() {

		if (acaAvailable) {
			boolean hasForm1095a = ((RadioButton) rootView
					.findViewById(R.id.yes_response)).isChecked();
			boolean doesNotHave1095a = ((RadioButton) rootView
					.findViewById(R.id.no_response)).isChecked();

			// Same launch as AddFormClickListener's status "1" path, but without the form_owner
			// extra.
			if (hasForm1095a) {
				getActivity().startActivity(
						new Intent(getActivity(), BlockActivity.class)
								.putExtra("classname", IncomeFormFragment.class.getName())
								.putExtra("form", "1095A")
								.putExtra("mapping", FormHelper.buildDefaultReplacements().toString())
								.putExtra("newForm", true));
			}
			else if (doesNotHave1095a) {
				getActivity().startActivity(
						new Intent(getActivity(), BlockActivity.class)
								.putExtra("classname", Missing1095Fragment.class.getName()));
			}

			else {
				// Neither button is checked: the acaForm1095aReceived banner is shown, the error
				// count goes up, and the user stays on this screen.
				ArrayList<ErrorBanner> errors = new ArrayList<ErrorBanner>();
				addItem(errors, AppUtils.getStringResource("acaForm1095aReceived"));
				ErrorBanner.incrementErrorCount();
				ErrorBanner.showErrorList(errors, rootView);
			}
		}
		else {
			// With the feature off there is no question to answer, so Done goes to the dashboard.
			// Unlike Missing1095Fragment, this does not finish the activity.
			AppUtils.startDashboard(getActivity(), false);
		}
	}
}
