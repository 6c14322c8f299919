/*
 * Lists every saved 1095-A record as a row, adds an add-another row, and lets the user continue to
 * ResultsFragment once at least one record exists. refreshForms rebuilds the list from the answer
 * store on every resume. Each row gets listeners to edit the record, reveal its delete button, and
 * delete it. After a successful delete, DeleteFormClickListener calls refreshForms again, shows
 * loading, and runs reloadTask on a new thread. That task uploads the return and hides loading on
 * the main thread. AddFormClickListener reads filingStatus to choose how a new form is added.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.aca;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.GroupRecord;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.util.ArrayList;

public class Additional1095Fragment extends BaseFragment {
	/**
	 * Read once when the fragment object is constructed, so AddFormClickListener sees the status
	 * as it was at that moment.
	 */
	String filingStatus = TaxReturnHelper.getFilingStatusCode();
	/**
	 * A single Runnable shared by every DeleteFormClickListener of this fragment, which starts it
	 * on a fresh Thread after each successful delete.
	 */
	final Runnable reloadTask = new ReloadTask(this);

	@Override
	public String getTitle() {
		return "Additional1095Fragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.trackPage("myforms", "additional1095");

		registerCloseReceiver();
	}

	@Override
	public void configureActionBar(BaseActivity act) {
		act.getTitleBar().setTitle(R.string.aca_1095a_additional);
		super.configureActionBar(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in the BaseFragment rootView field because refreshForms and the error banner calls
		// look views up through it.
		rootView = inflater.inflate(R.layout.fragment_form_container, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on resume makes forms added or edited in the BlockActivity screens show up on
		// return without any callback.
		this.refreshForms();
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
			validateAndContinue();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Package-private so DeleteFormClickListener can call it. It builds one section under
	 * form_container: a header, one row per FD1095A record, then the add row. Any exception is
	 * logged and stops the build where it happened.
	 */
	final void refreshForms() {
		try {
			final LinearLayout row1095aContainer = (LinearLayout) rootView
					.findViewById(R.id.form_container);
			// Clearing first keeps repeated refreshes from stacking duplicate sections.
			row1095aContainer.removeAllViews();

			LinearLayout container = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.form_section_container, null);
			row1095aContainer.addView(container);
			FormHelper.addHeader(container, AppUtils.getStringResource("aca_additional_header"));

			// Records are fetched fresh on each call, so a deleted record is gone on the next
			// refresh. With zero records only the header and the add row appear.
			ArrayList<GroupRecord> recordList = AppState.getInstance().getAppData().getAnswerStore().findRecords("FD1095A");
			for (int i = 0; i < recordList.size(); i++) {
				LayoutInflater layoutInflater = getActivity().getLayoutInflater();
				View view = layoutInflater.inflate(R.layout.dynamic_ui_income, null);

				GroupRecord incomeRec = recordList.get(i);
				TextView title = (TextView) view.findViewById(R.id.title);
				title.setTypeface(AppUtils.getRegularFont());
				TextView firstText = (TextView) view.findViewById(R.id.firstTextView);
				firstText.setTypeface(AppUtils.getRegularFont());
				TextView secondText = (TextView) view.findViewById(R.id.secondTextView);
				secondText.setTypeface(AppUtils.getRegularFont());
				String owner = incomeRec.getValue("OWNER");
				// The listeners carry the stored record id, not the loop index i, so edit and
				// delete target the right record no matter its position in the list.
				bindIncomeRow(view, incomeRec.getRecId(), owner, "1095A");

				// update labels
				title.setText("1095-A");
				firstText.setText(incomeRec.getValue("FNAME_RECIPIENT"));
				secondText.setVisibility(View.GONE);

				container.addView(view);
			}

			// add new 1095a form text
			LayoutInflater layoutInflater = getActivity().getLayoutInflater();
			View view = layoutInflater.inflate(R.layout.dynamic_ui_income_new_form, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setTypeface(AppUtils.getRegularFont());
			title.setText(AppUtils.getStringResource("aca_add_another_1095a"));
			// The listener holds this fragment so it can read filingStatus at tap time.
			view.setOnClickListener(new AddFormClickListener(this));
			container.addView(view);

			// Once any record exists, a banner left by an earlier Done press with no forms is
			// cleared.
			if (recordList.size() > 0)
				ErrorBanner.hideErrors(rootView);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Wires the three tappable parts of a row. The delete-start area toggles the delete button,
	 * the button removes the record by id (namedRepeat), and the main area reopens the form with
	 * its owner code and form type.
	 */
	private void bindIncomeRow(View view, int namedRepeat, String owner,
			final String formType) {

		View deleteStart = view.findViewById(R.id.layout_delete_start);
		View clickIncome = view.findViewById(R.id.layout_click_income);
		Button btn = (Button) view.findViewById(R.id.btn_delete_income);

		deleteStart.setOnClickListener(new ToggleDeleteClickListener(this, view, btn));
		btn.setOnClickListener(new DeleteFormClickListener(this, namedRepeat));
		clickIncome.setOnClickListener(new EditFormClickListener(this, owner, namedRepeat, formType));
	}

    /**
     * Done handler. With zero FD1095A records it shows the acaFormRequired banner and stays.
     * Otherwise it opens ResultsFragment.
     */
    private void validateAndContinue()
	{
		ArrayList<ErrorBanner> errors = new ArrayList<ErrorBanner>();
		ArrayList<GroupRecord> recordList = AppState.getInstance().getAppData().getAnswerStore().findRecords("FD1095A");
		if (recordList.size() == 0) {
			errors.add(new ErrorBanner(AppUtils.getStringResource("acaFormRequired")));
		}
		if (errors.size() == 0) {
			startActivity(new Intent(getActivity(), BlockActivity.class).
					putExtra("classname", ResultsFragment.class.getName()));
		}
		else {
			ErrorBanner.showErrorList(errors, rootView);
		}
	}
}
