/*
 * Builds the income forms screen as a vertical stack of sections, one for each form type that has
 * a non-empty resource path in the profile index. Each section lists the saved answer records of
 * that type and ends with an add-new-form row. onCreate settles the filing status. onCreateView
 * inflates the container and, when the profile has no OtherIncome path, stores other-income XML
 * read from a bundled asset. onResume rebuilds every section from the answer store, with record
 * rows wired through bindFormActions. The Done item checks the W-2 records and, when online, runs
 * the save task on a background thread.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.content.Intent;
import android.content.res.AssetManager;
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
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.GroupRecord;
import com.fentafen.AtHome_1040EZ.type.XmlResourceIndex;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Income Main Screen Fragment
 */
public class IncomeFragment extends BaseFragment {
	/**
	 * Filing status code taken from TaxReturnHelper at construction. A non-empty intent extra may
	 * replace it, and it falls back to "1" when still empty; add1098TSection compares it with "2"
	 * to decide whether spouse rows appear.
	 */
	String filingStatus;

	public IncomeFragment(){
		// Read here, before onCreate has a chance to override it from the launching intent.
		filingStatus = TaxReturnHelper.getFilingStatus();
	}
	
	@Override
	public String getTitle() {
		return "IncomeFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an attached activity there is no intent to read, so the rest is skipped and
		// filingStatus keeps its constructor value.
		if (getActivity() == null) {
			return;
		}

		//remember user has seen this page
		ServiceFacade.saveIfChanged(getActivity(), "VISITEDOCRORMYTAXFORMS", "true");
		AnalyticsTracker.trackPage("myforms", "my tax forms");
		
		// Get the filing status
		Bundle extra = getActivity().getIntent().getExtras();
		if (extra != null) {
			// The extra wins only when non-empty; a missing or empty extra leaves the stored
			// status in place.
			String status = extra.getString("filingStatus");
			if (!AppUtils.isEmpty(status)) {
				filingStatus = status;
			}
		}
		// Guarantees filingStatus is non-null before add1098TSection calls equals on it.
		if (AppUtils.isEmpty(filingStatus)) {
			filingStatus = "1"; // if empty just assign to single status
		}
	}

	@Override
	public void configureActionBar(BaseActivity baseActivity) {
		baseActivity.getActionBarHelper().setTitle(R.string.my_tax_forms);
		
		super.configureActionBar(baseActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_form_container, container, false);
		// rootView is the LinearLayout that refreshForms clears and refills; it must be set here
		// before onResume triggers the first refresh.
		this.rootView = view.findViewById(R.id.form_container);
		// Runs before onResume, so the profile already holds other-income XML by the time
		// refreshForms checks its resource paths.
		loadOtherIncomeXml();
		return view;
	}

	protected Runnable refreshTask = new LoadOwnerTask(this);

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on every resume makes records added, edited or deleted on other screens
		// appear when the user comes back.
		refreshForms();
	}

	/**
	 * Refresh all forms
	 */
	final void refreshForms() {
		// remove all existing forms
		((LinearLayout) this.rootView).removeAllViews();

		AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();

		// Sections are added only for form types whose profile resource path is non-empty, always
		// in the order W-2, 1099-INT, 1099-G, 1098-E, 1098-T, other income.
		XmlResourceIndex xmlIdx = AppState.getInstance().getProfile();
		// If either the answer store or the profile is missing, the container is left empty after
		// being cleared.
		if (xmlIdx == null || answerStore == null) {
			return;
		}

		// check for W2
		if (!AppUtils.isEmpty(xmlIdx.getResourcePath("W2"))) {
			addW2Section(answerStore);
		}

		// check for 1099INT
		if (!AppUtils.isEmpty(xmlIdx.getResourcePath("1099INT"))) {
			add1099IntSection(answerStore);
		}
		
		// check for G1099
		if (!AppUtils.isEmpty(xmlIdx.getResourcePath("G1099"))) {
			add1099GSection(answerStore);
		}

		// check for 1098E
		if (!AppUtils.isEmpty(xmlIdx.getResourcePath("GL1098"))) {
			add1098ESection(answerStore);
		}

		// check for 1098T
		if (!AppUtils.isEmpty(xmlIdx.getResourcePath("FD1098T"))) {
			add1098TSection(answerStore);
		}

		// check for others income
		if (!AppUtils.isEmpty(xmlIdx.getResourcePath("OtherIncome"))) {
			addOtherIncomeSection();
		}
	}

	/**
	 * Started on a new thread by onDonePressed, after the loading indicator is shown.
	 */
	protected Runnable saveTask = new CheckDisqualifiedTask(this);

	@Override
	public boolean createOptionsMenu(Menu menu) {
		// Inflation failures are logged rather than thrown, so the screen still builds without the
		// Done item.
		try {
			if (getActivity() != null) {
				MenuInflater menuInflater = getActivity().getMenuInflater();
				menuInflater.inflate(R.menu.menu_done, menu);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		return super.createOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_done:
				onDonePressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Stores the contents of the asset xml/OtherIncome.xml in the profile, but only when the
	 * profile has no OtherIncome resource path. Lines are appended without separators, so the
	 * file's line breaks are dropped. If reading fails partway, the error is logged and whatever
	 * was read so far is still stored.
	 */
	private void loadOtherIncomeXml() {
		XmlResourceIndex xmlIdx = AppState.getInstance().getProfile();
		if(xmlIdx == null) {
			return;
		}
		if (AppUtils.isEmpty(xmlIdx.getResourcePath("OtherIncome"))) {
			StringBuilder xmlStringBuilder = new StringBuilder();
			AssetManager assetManager = getActivity().getAssets();
			BufferedReader reader = null;
			try {
				InputStream inputStream = assetManager.open("xml/OtherIncome.xml");
				reader = new BufferedReader(new InputStreamReader(inputStream));
				String xmlLine;
				while ((xmlLine = reader.readLine()) != null) {
					xmlStringBuilder.append(xmlLine);
				}
			} catch (IOException e) {
				ErrorLogger.logException(e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						ErrorLogger.logException(e);
					}
				}
			}

			xmlIdx.setOtherIncome(xmlStringBuilder.toString());
		}
	}

	/**
	 * Appends a W-2 section: a header, one row per GLW2 record, then an add row. Each record row
	 * shows the BC_ENAME value in its first text and the formatted W2_WAGES value in its second;
	 * that second view is held as formOwner but receives the wage amount.
	 */
	private void addW2Section(AnswerStore answers) {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());

		// The section is attached to the root before it is filled, so rows added below appear
		// inside it in order.
		LinearLayout sectionLayout = (LinearLayout) mInflater.inflate(R.layout.form_section_container, null);
		((LinearLayout) this.rootView).addView(sectionLayout);

		// add section header
		FormHelper.addHeader(sectionLayout, getString(R.string.income_page_w2_title));

		// add dynamic items
		ArrayList<GroupRecord> records = answers.findRecords("GLW2");
		for (int i = 0; i < records.size(); i++) {
			View formLayout = getActivity().getLayoutInflater().inflate(R.layout.dynamic_ui_income, null);

			GroupRecord itemRecord = records.get(i);
			TextView formTitle = (TextView) formLayout.findViewById(R.id.title);
			formTitle.setTypeface(AppUtils.getRegularFont());

			TextView formWages = (TextView) formLayout.findViewById(R.id.firstTextView);
			formWages.setTypeface(AppUtils.getRegularFont());

			TextView formOwner = (TextView) formLayout.findViewById(R.id.secondTextView);
			formOwner.setTypeface(AppUtils.getRegularFont());

			// Record id, OWNER value and the form key "W2" go to bindFormActions, which attaches
			// this row's drag, delete and open listeners.
			bindFormActions(formLayout, itemRecord.getRecId(), itemRecord.getValue("OWNER"),
																			"W2");

			String fTitle = "W-2";
			String fWages = (itemRecord.getValue("BC_ENAME"));
			String wagePay = (AppUtils.formatCurrency(records.get(i).getValue("W2_WAGES")));

			formTitle.setText(fTitle);
			formWages.setText(fWages);
			formOwner.setText(wagePay);

			sectionLayout.addView(formLayout);
		}

		// add new form option
		View formLayout = getActivity().getLayoutInflater().inflate(R.layout.dynamic_ui_income_new_form, null);
		TextView formTitle = (TextView) formLayout.findViewById(R.id.title);
		formTitle.setTypeface(AppUtils.getRegularFont());
		// The {form} placeholder in the shared add-a-new-form string is replaced by the form
		// label, here "W-2".
		String at = getString(R.string.add_a_new_form).replace("{form}", "W-2");
		formTitle.setText(at);

		// Only the W-2 add row makes the camera view visible; the other sections leave it as the
		// layout defines it.
		formLayout.findViewById(R.id.camera).setVisibility(View.VISIBLE);

		formLayout.setOnClickListener(new W2TutorialClickListener(this));
		sectionLayout.addView(formLayout);
	}

	/**
	 * Same structure as the W-2 section, driven by FDB_L1_INTEREST records, with INT_SOURCE in the
	 * first text and the formatted INT_BOX1 value in the second.
	 */
	private void add1099IntSection(AnswerStore answers) {

		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		// add section header and container
		LinearLayout sectionLayout = (LinearLayout) mInflater.inflate(R.layout.form_section_container, null);
		((LinearLayout) this.rootView).addView(sectionLayout);

		// add section header
		FormHelper.addHeader(sectionLayout, getString(R.string.income_page_1099INT_title));

		// add dynamic items
		ArrayList<GroupRecord> records = answers.findRecords("FDB_L1_INTEREST");

		for (int i = 0; i < records.size(); i++) {
			View formLayout = getActivity().getLayoutInflater().inflate(R.layout.dynamic_ui_income, null);

			GroupRecord itemRecord = records.get(i);

			TextView formTitle = (TextView) formLayout.findViewById(R.id.title);
			formTitle.setTypeface(AppUtils.getRegularFont());

			TextView formSource = (TextView) formLayout.findViewById(R.id.firstTextView);
			formSource.setTypeface(AppUtils.getRegularFont());

			TextView formAmount = (TextView) formLayout.findViewById(R.id.secondTextView);
			formAmount.setTypeface(AppUtils.getRegularFont());

			bindFormActions(formLayout, itemRecord.getRecId(), itemRecord.getValue("OWNER"),
																			"1099INT");

			String fTitle = "1099-INT";
			String fSource = itemRecord.getValue("INT_SOURCE");

			String fAccount = (itemRecord.getValue("INT_BOX1"));
			String amount = AppUtils.formatCurrency(fAccount);

			formTitle.setText(fTitle);
			formSource.setText(fSource);
			// Unlike the other sections, an empty formatted amount hides the amount view instead
			// of showing blank text.
			if (!AppUtils.isEmpty(amount)) {
				formAmount.setText(amount);
			}
			else {
				formAmount.setVisibility(View.GONE);
			}
			sectionLayout.addView(formLayout);
		}

		// add new form option
		View formLayout = getActivity().getLayoutInflater().inflate(R.layout.dynamic_ui_income_new_form, null);
		TextView formTitle = (TextView) formLayout.findViewById(R.id.title);
		formTitle.setTypeface(AppUtils.getRegularFont());
		String at = getString(R.string.add_a_new_form).replace("{form}", "1099-INT");
		formTitle.setText(at);

		formLayout.setOnClickListener(new Form1099IntClickListener(this));

		sectionLayout.addView(formLayout);
	}

	
	/**
	 * Lists GL1099G records, with PAYER in the first text and the formatted UNEMP value in the
	 * second. Rows are bound with form key "G1099", the same key refreshForms checks for this
	 * section.
	 */
	private void add1099GSection(AnswerStore answers) {

		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		// add section header and container
		LinearLayout sectionLayout = (LinearLayout) mInflater.inflate(R.layout.form_section_container, null);
		((LinearLayout) this.rootView).addView(sectionLayout);

		// add section header
		FormHelper.addHeader(sectionLayout, getString(R.string.income_page_1099G_title));

		// add dynamic items
		ArrayList<GroupRecord> records = answers.findRecords("GL1099G");

		for (int i = 0; i < records.size(); i++) {
			View formLayout = getActivity().getLayoutInflater().inflate(R.layout.dynamic_ui_income, null);

			GroupRecord itemRecord = records.get(i);

			TextView formTitle = (TextView) formLayout.findViewById(R.id.title);
			formTitle.setTypeface(AppUtils.getRegularFont());

			TextView formPayer = (TextView) formLayout.findViewById(R.id.firstTextView);
			TextView formState = (TextView) formLayout.findViewById(R.id.secondTextView);
			formPayer.setTypeface(AppUtils.getRegularFont());
			formState.setTypeface(AppUtils.getRegularFont());

			bindFormActions(formLayout, itemRecord.getRecId(), itemRecord.getValue("OWNER"),
																			"G1099");

			
			String fTitle = "1099-G";
			String fPayer = itemRecord.getValue("PAYER");
			String whStateTax = (AppUtils.formatCurrency(records.get(i).getValue("UNEMP")));

			formTitle.setText(fTitle);
			formPayer.setText(fPayer);
			formState.setText(whStateTax);

			sectionLayout.addView(formLayout);
		}

		// add new form option
		View formLayout = getActivity().getLayoutInflater().inflate(R.layout.dynamic_ui_income_new_form, null);
		TextView formTitle = (TextView) formLayout.findViewById(R.id.title);
		formTitle.setTypeface(AppUtils.getRegularFont());
		String at = getString(R.string.add_a_new_form).replace("{form}", "1099-G");
		formTitle.setText(at);
		
		formLayout.setOnClickListener(new FormG1099ClickListener(this));

		sectionLayout.addView(formLayout);
	}
	
	/**
	 * Lists GL1098E records, with PAYER and the formatted FAKE_AMT_QUALINT value. Rows are bound
	 * with form key "GL1098", the key refreshForms checks for this section, not the record group
	 * name.
	 */
	private void add1098ESection(AnswerStore answers) {

		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		// add section header and container
		LinearLayout sectionLayout = (LinearLayout) mInflater.inflate(R.layout.form_section_container, null);
		((LinearLayout) this.rootView).addView(sectionLayout);

		// add section header
		FormHelper.addHeader(sectionLayout, getString(R.string.income_page_1098E_title));

		// add dynamic items
		ArrayList<GroupRecord> records = answers.findRecords("GL1098E");

		for (int i = 0; i < records.size(); i++) {
			View formLayout = getActivity().getLayoutInflater().inflate(R.layout.dynamic_ui_income, null);

			GroupRecord itemRecord = records.get(i);

			TextView formTitle = (TextView) formLayout.findViewById(R.id.title);
			formTitle.setTypeface(AppUtils.getRegularFont());

			TextView formLender = (TextView) formLayout.findViewById(R.id.firstTextView);
			formLender.setTypeface(AppUtils.getRegularFont());

			TextView formInterest = (TextView) formLayout.findViewById(R.id.secondTextView);
			formInterest.setTypeface(AppUtils.getRegularFont());

			bindFormActions(formLayout, itemRecord.getRecId(), itemRecord.getValue("OWNER"),
																			"GL1098");

			String fTitle = "1098-E";
			String fLender = itemRecord.getValue("PAYER");
			String fInterest = (itemRecord.getValue("FAKE_AMT_QUALINT"));
			String interest = (AppUtils.formatCurrency(fInterest));

			formTitle.setText(fTitle);
			formLender.setText(fLender);
			formInterest.setText(interest);

			sectionLayout.addView(formLayout);
		}

		// add new form option
		View formLayout = getActivity().getLayoutInflater().inflate(R.layout.dynamic_ui_income_new_form, null);
		TextView formTitle = (TextView) formLayout.findViewById(R.id.title);
		formTitle.setTypeface(AppUtils.getRegularFont());
		String at = getString(R.string.add_a_new_form).replace("{form}", "1098-E");
		formTitle.setText(at);
		
		formLayout.setOnClickListener(new IncomeOptionClickListener(this));

		sectionLayout.addView(formLayout);
	}

	/**
	 * Has no record rows, only the header, an add-other-income row and a 16 dp blank spacer at the
	 * bottom.
	 */
	private void addOtherIncomeSection() {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		// add section header and container
		LinearLayout sectionLayout = (LinearLayout) mInflater.inflate(R.layout.form_section_container, null);
		((LinearLayout) this.rootView).addView(sectionLayout);

		// add section header
		FormHelper.addHeader(sectionLayout, getString(R.string.income_page_other_income_title));

		// add new form option
		View formLayout = getActivity().getLayoutInflater().inflate(R.layout.dynamic_ui_income_new_form, null);
		TextView formTitle = (TextView) formLayout.findViewById(R.id.title);
		formTitle.setTypeface(AppUtils.getRegularFont());
		String at = getString(R.string.add_other_income);
		formTitle.setText(at);
		
		formLayout.setOnClickListener(new OtherIncomeClickListener(this));

		sectionLayout.addView(formLayout);

		// The spacer height is converted from dp to pixels, so the gap stays the same physical
		// size across screen densities.
		View view = new View(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(16.0));
		sectionLayout.addView(view, lp);
	}

	/**
	 * Lists FD8863_HOPE_STUDENT records, then offers at most one add row per person who has no
	 * record yet. The taxpayer always qualifies; the spouse qualifies only under filing status
	 * "2". Example: status "2" with one record whose OWNER is "1" shows that record plus only the
	 * spouse add row, while status "1" never shows a spouse row.
	 */
	private void add1098TSection(AnswerStore answers) {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		// add section header and container
		LinearLayout sectionLayout = (LinearLayout) mInflater.inflate(R.layout.form_section_container, null);
		((LinearLayout) this.rootView).addView(sectionLayout);

		// add section header
		FormHelper.addHeader(sectionLayout, getString(R.string.income_page_1098T_title));

		// Starts true only for filing status "2"; a spouse-owned record then clears it.
		boolean displayMySpouseNewForm = filingStatus.equals("2"); 
		boolean displayMyNewForm = true;
		// add dynamic items
		ArrayList<GroupRecord> records = answers.findRecords("FD8863_HOPE_STUDENT");

		for (int i = 0; i < records.size(); i++) {
			View formLayout = getActivity().getLayoutInflater().inflate(R.layout.dynamic_ui_income, null);

			GroupRecord itemRecord = records.get(i);

			TextView formTitle = (TextView) formLayout.findViewById(R.id.title);
			formTitle.setTypeface(AppUtils.getRegularFont());

			TextView formAcademy = (TextView) formLayout.findViewById(R.id.firstTextView);
			formAcademy.setTypeface(AppUtils.getRegularFont());

			TextView formExpense = (TextView) formLayout.findViewById(R.id.secondTextView);
			formExpense.setTypeface(AppUtils.getRegularFont());

			bindFormActions(formLayout, itemRecord.getRecId(), itemRecord.getValue("OWNER"),
																			"FD1098T");

			String ownerType = itemRecord.getValue("OWNER");
			// OWNER "1" suppresses the taxpayer add row and "2" the spouse add row; any other
			// value leaves both flags unchanged.
			if (ownerType.equals("1")) {
				displayMyNewForm = false;
			}
			else if (ownerType.equals("2")) {
				displayMySpouseNewForm = false;
			}

			String fTitle = "1098T";
			String fAcademy = itemRecord.getValue("FIRST_INSTITUTION_NAME");
			String fExpense = (itemRecord.getValue("QUAL_EXPENSES"));
			String expense = (AppUtils.formatCurrency(fExpense));

			formTitle.setText(fTitle);
			formAcademy.setText(fAcademy);
			formExpense.setText(expense);

			sectionLayout.addView(formLayout);
		}

		if (displayMyNewForm) {
			// Falls back to the literal label "Taxpayer" when no first name is stored.
			String name = answers.getFirstName("taxpayer");
			if (AppUtils.isEmpty(name)) {
				name = "Taxpayer";
			}

			// add new form option
			View formLayout = getActivity().getLayoutInflater().inflate(R.layout.dynamic_ui_income_new_form, null);
			TextView formTitle = (TextView) formLayout.findViewById(R.id.title);
			formTitle.setTypeface(AppUtils.getRegularFont());
			// The owner name is added to the label only in filing status "2", where two add rows
			// can appear and must be told apart.
			if (filingStatus.equals("2")) {
				String at = getString(R.string.add_a_new_form_for).replace("{form}", "1098-T").replace("{ownerName}", name);
				formTitle.setText(at);
			}
			else {
				String at = getString(R.string.add_a_new_form).replace("{form}", "1098-T");
				formTitle.setText(at);
			}

			formLayout.setOnClickListener(new TaxpayerTuitionClickListener(this));

			sectionLayout.addView(formLayout);
		}

		if (displayMySpouseNewForm) {
			String spouseName = answers.getFirstName("spouse");
			if (AppUtils.isEmpty(spouseName)) {
				spouseName = "Spouse";
			}

			// add new form option
			View formLayout = getActivity().getLayoutInflater().inflate(R.layout.dynamic_ui_income_new_form, null);
			TextView formTitle = (TextView) formLayout.findViewById(R.id.title);
			formTitle.setTypeface(AppUtils.getRegularFont());
			String at = getString(R.string.add_a_new_form_for).replace("{form}", "1098-T").replace("{ownerName}",
					spouseName);
			formTitle.setText(at);
			
			formLayout.setOnClickListener(new SpouseTuitionClickListener(this));

			sectionLayout.addView(formLayout);
		}
	}

	/**
	 * Wires one record row. The drag area gets a ToggleDetailsListener with the row and its delete
	 * button, the delete button gets a DeleteFormListener for recordId under formId, and the click
	 * area gets an OpenFormListener that also carries the owner.
	 */
	private void bindFormActions(View formLayout, final int recordId, String owner, final String formId) {
		View onDragLayout = formLayout.findViewById(R.id.layout_delete_start);
		View onClickLayout = formLayout.findViewById(R.id.layout_click_income);
		Button deleteAction = (Button) formLayout.findViewById(R.id.btn_delete_income);

		onDragLayout.setOnClickListener(new ToggleDetailsListener(this, formLayout, deleteAction));

		// on delete item action
		deleteAction.setOnClickListener(new DeleteFormListener(this, recordId, formId));

		// on form item action
		onClickLayout.setOnClickListener(new OpenFormListener(this, owner, recordId, formId));
	}

	/**
	 * Done action, check if there's still error on form
	 */
	private void onDonePressed() {
		// Does nothing when the answer store is missing.
		AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
		if (answerStore != null) {
			// check for w2 doc upload
			ArrayList<GroupRecord> w2records = answerStore.findRecords("GLW2");
			// Counts W-2 records with an empty Q_STANDARD value; any such record blocks saving.
			// Example: three W-2s with one missing Q_STANDARD gives errorCount 1, shows the review
			// alert and starts no save.
			int errorCount = 0;
			for (int a = 0; a < w2records.size(); a++) {
				if (AppUtils.isEmpty(w2records.get(a).getValue("Q_STANDARD"))) {
					errorCount++;
				}
			}

			if (errorCount > 0) {
				AppUtils.showAlertDialog(getString(R.string.error_text),
						getString(R.string.review_your_imported_w2), getActivity());
			}
			else {
				if (AppUtils.isNetworkAvailable(getActivity())) {
					// The broadcast is sent and the loading indicator shown before the save thread
					// starts, so the save runs off the UI thread while progress is visible.
					getActivity().sendBroadcast(new Intent("com.fentafen.AtHome_1040EZ.CLOSE_RELATED_ACTIVITY"));
					showLoading();
					new Thread(this.saveTask).start();
				}
				else {
					// Without a network no save is attempted; the user sees a connection-lost
					// alert and can press Done again.
					AppUtils.showAlertDialog(getString(R.string.error_text),
							getString(R.string.error_connection_lost_text), getActivity());
				}
			}
		}
	}

}
