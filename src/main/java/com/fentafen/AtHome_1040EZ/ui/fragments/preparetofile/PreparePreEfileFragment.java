/*
 * Asks whether the filer e-filed last year and, for a joint return, which spouse filed. It
 * restores earlier answers into radio buttons and writes the choices to the answer store before
 * opening PrepareEfileFragment. onCreate fixes isJointFiler from status code "2", and onCreateView
 * finds the views, sets fonts and writes the title. onActivityCreated sets the filing method,
 * restores selections, relabels the buttons for joint filers and wires the show/hide listeners.
 * The Next menu item calls submitSelection, which validates and stores the answers.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.util.ArrayList;

public class PreparePreEfileFragment extends BaseFragment
{
	/**
	 * This is computed once in onCreate from status code "2"; every later branch reads it instead
	 * of re-reading the status.
	 */
	private boolean isJointFiler;
	/**
	 * Used by both single and joint filers; for joint filers they are relabelled as the top-level
	 * yes/no question.
	 */
	private RadioButton singleDidFileButton;
	private RadioButton singleDidNotFileButton;
	private TextView nyEfileTitle;
	/**
	 * These joint-only sub-options appear only while singleDidNotFileButton is checked.
	 */
	RadioButton neitherFiledButton;
	RadioButton separatelyFiledButton;
	RadioButton taxpayerDidFileButton;
	RadioButton spouseFiledButton;
	private ImageView nyHelpIcon;
	/**
	 * This layout is made visible only when the filing state is NY.
	 */
	private RelativeLayout nyEfileLayout;
	private TextView titleText;
	/**
	 * These views are shown and hidden together with the joint sub-option buttons.
	 */
	View neitherFiledView;
	View separatelyFiledView;
	View taxpayerFiledView;

	@Override
	public String getTitle()
	{
		return "PreparePreEfileFragment";
	}

	// Perform any initial configuration of the fragment
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The filing status is read here, before any view exists, so the view code can branch on
		// the field.
		isJointFiler = TaxReturnHelper.getFilingStatusCode().equals("2");
		registerCloseReceiver();
	}

	/**
	 * Method to configure the action bar. Sets the title of the action bar and then applies the default
	 * configuration.
	 */
	@Override
	public void configureActionBar(BaseActivity p_activity)
	{
		p_activity.getSupportActionBar().setTitle(R.string.filed_previously_title);

		super.configureActionBar(p_activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		rootView = inflater.inflate(R.layout.fragment_prepare_pre_efiling, container, false);

		try
		{
			// Every radio button gets the regular font here; joint filers get their labels later,
			// in onActivityCreated.
			singleDidFileButton = (RadioButton) rootView.findViewById(R.id.single_did_file_last_year);
			singleDidFileButton.setTypeface(AppUtils.getRegularFont());
			singleDidNotFileButton = (RadioButton) rootView.findViewById(R.id.single_didnot_file_last_year);
			singleDidNotFileButton.setTypeface(AppUtils.getRegularFont());
			neitherFiledButton = (RadioButton) rootView.findViewById(R.id.neither_file_last_year);
			neitherFiledButton.setTypeface(AppUtils.getRegularFont());
			separatelyFiledButton = (RadioButton) rootView.findViewById(R.id.separately_filed_last_year);
			separatelyFiledButton.setTypeface(AppUtils.getRegularFont());
			taxpayerDidFileButton = (RadioButton) rootView.findViewById(R.id.taxpayer_did_file_last_year);
			taxpayerDidFileButton.setTypeface(AppUtils.getRegularFont());
			spouseFiledButton = (RadioButton) rootView.findViewById(R.id.spouse_file_last_year);
			spouseFiledButton.setTypeface(AppUtils.getRegularFont());

			nyEfileTitle = (TextView) rootView.findViewById(R.id.title_efile_ny_state);
			nyEfileTitle.setTypeface(AppUtils.getRegularFont());
			nyHelpIcon = (ImageView) rootView.findViewById(R.id.icon_ny__efile_help);
			nyEfileLayout = (RelativeLayout) rootView.findViewById(R.id.efile_ny_layout);

			neitherFiledView = rootView.findViewById(R.id.neither_filed_view);
			separatelyFiledView = rootView.findViewById(R.id.separately_filed_view);
			taxpayerFiledView = rootView.findViewById(R.id.taxpayer_filed_view);

			titleText = (TextView) rootView.findViewById(R.id.txt_prepare_pre_efile_title);
			titleText.setTypeface(AppUtils.getBoldFont());
			// The title uses the year before the tax-year setting, so a setting of N shows N - 1.
			int lastYear = AppState.getInstance().getSettings().getTaxYear() - 1;
			String previousTaxYearString = Integer.toString(lastYear);

			titleText.setText(getString(R.string.filed_previously_content).replace("{previousTaxYear}",
			        previousTaxYearString));

		}
		catch (Exception e)
		{
			// A missing view or resource is logged, and the inflated view is still returned.
			ErrorLogger.logException(e);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Restoring checked states is done here, after onCreateView has found the buttons.
		super.onActivityCreated(savedInstanceState);

		AnalyticsTracker.trackPage("filing", "return history");

		String filingState = TaxReturnHelper.getFilingState();

		final AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
		if (answerStore != null)
		{
			// The federal filing method is set to "Efile" each time this screen opens. The state
			// path is built from the state code, for example "NY" gives
			// "EF/NYEFILE/FILING_METHOD", and is written only when state e-file is available.
			answerStore.setValue("EF/FDEFILE/FILING_METHOD", "Efile");

			if (StateConfig.isEfileAvailable())
			{
				answerStore.setValue("EF/" + filingState + "EFILE/FILING_METHOD", "Efile");
			}

			String lastYearYesNo = answerStore.getValue("EF/FDEFILE/PRIORYEARPININFOIND");
			String lastYearSinOrMfj = answerStore.getValue("EF/FDEFILE/MFJPRIORYEARPININFOIND");
			String howNotFiled = answerStore.getValue("EF/FDEFILE/WHONOTFILED");
			// "YES" checks the did-file button and any other non-empty value checks did-not-file.
			// An empty answer leaves both unchecked, which submitSelection reports as an error.
			if (AppUtils.isEmpty(lastYearYesNo) == false)
			{
				if (lastYearYesNo.equals("YES"))
				{
					singleDidFileButton.setChecked(true);
				}
				else
				{
					singleDidNotFileButton.setChecked(true);
				}

			}

			// For joint filers the stored answer decides the selection. "SINGLE" maps to did file
			// and "SEPARATE" to filed separately. "FIRST" with WHONOTFILED "SP", "TP" or "BOTH"
			// maps to taxpayer filed, spouse filed or neither filed, and any other value maps to
			// did not file.
			if (isJointFiler)
			{
				if (AppUtils.isEmpty(lastYearSinOrMfj) == false)
				{
					if (lastYearSinOrMfj.equals("SINGLE"))
					{
						singleDidFileButton.setChecked(true);
					}

					else if (lastYearSinOrMfj.equals("SEPARATE"))
					{
						separatelyFiledButton.setChecked(true);
					}
					else if (lastYearSinOrMfj.equals("FIRST") && howNotFiled.equals("SP"))
					{
						taxpayerDidFileButton.setChecked(true);
					}
					else if (lastYearSinOrMfj.equals("FIRST") && howNotFiled.equals("TP"))
					{
						spouseFiledButton.setChecked(true);
					}
					else if (lastYearSinOrMfj.equals("FIRST") && howNotFiled.equals("BOTH"))
					{
						neitherFiledButton.setChecked(true);
					}
					else
					{
						singleDidNotFileButton.setChecked(true);
					}
				}

				// Sub-option visibility is synced to the restored state, so the sub-options appear
				// on reopen only when the user had answered that they did not file.
				if (singleDidNotFileButton.isChecked())
				{
					spouseFiledButton.setVisibility(View.VISIBLE);
					taxpayerDidFileButton.setVisibility(View.VISIBLE);
					neitherFiledButton.setVisibility(View.VISIBLE);
					separatelyFiledButton.setVisibility(View.VISIBLE);
					neitherFiledView.setVisibility(View.VISIBLE);
					separatelyFiledView.setVisibility(View.VISIBLE);
					taxpayerFiledView.setVisibility(View.VISIBLE);
				}
				else
				{
					spouseFiledButton.setVisibility(View.GONE);
					taxpayerDidFileButton.setVisibility(View.GONE);
					neitherFiledButton.setVisibility(View.GONE);
					separatelyFiledButton.setVisibility(View.GONE);
					neitherFiledView.setVisibility(View.GONE);
					separatelyFiledView.setVisibility(View.GONE);
					taxpayerFiledView.setVisibility(View.GONE);
				}

			}
		}

		if (isJointFiler)
		{
			// Joint labels are built at runtime by replacing {previousTaxYear}, {spousename} and
			// {taxpayer} with the tax year minus one and the filers' display names.
			titleText.setText(getString(R.string.mfj_filed_previously_content)
			        .replace("{previousTaxYear}", Integer.toString(AppState.getInstance().getSettings().getTaxYear() - 1))
			        .replace("{spousename}", TaxReturnHelper.getDisplayName("spouse")));
			singleDidFileButton.setText(getString(R.string.mfj_did_file_last_year).replace("{spousename}",
			        TaxReturnHelper.getDisplayName("spouse")));
			singleDidNotFileButton.setText(getString(R.string.mfj_didnot_file_last_year).replace("{previousTaxYear}",
			        Integer.toString(AppState.getInstance().getSettings().getTaxYear() - 1)));
			spouseFiledButton.setText(getString(R.string.spouse_filed_last_year).replace("{spousename}",
			        TaxReturnHelper.getDisplayName("spouse")));
			taxpayerDidFileButton.setText(getString(R.string.taxpayer_filed_last_year).replace("{taxpayer}",
			        TaxReturnHelper.getDisplayName("taxpayer")));
			neitherFiledButton.setText(getString(R.string.neither_filed_last_year)
			        .replace("{taxpayer}", TaxReturnHelper.getDisplayName("taxpayer"))
			        .replace("{spousename}", TaxReturnHelper.getDisplayName("spouse"))
			        .replace("{previousTaxYear}", Integer.toString(AppState.getInstance().getSettings().getTaxYear() - 1)));
			separatelyFiledButton.setText(getString(R.string.filed_separately)
			        .replace("{taxpayer}", TaxReturnHelper.getDisplayName("taxpayer"))
			        .replace("{spousename}", TaxReturnHelper.getDisplayName("spouse"))
			        .replace("{previousTaxYear}", Integer.toString(AppState.getInstance().getSettings().getTaxYear() - 1)));

			// The listeners below only toggle visibility. Choosing did file hides the sub-options
			// without unchecking them, which is harmless because submitSelection tests did file
			// first.
			singleDidFileButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					spouseFiledButton.setVisibility(View.GONE);
					taxpayerDidFileButton.setVisibility(View.GONE);
					neitherFiledButton.setVisibility(View.GONE);
					separatelyFiledButton.setVisibility(View.GONE);

					neitherFiledView.setVisibility(View.GONE);
					separatelyFiledView.setVisibility(View.GONE);
					taxpayerFiledView.setVisibility(View.GONE);
				}
			});

			singleDidNotFileButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					spouseFiledButton.setVisibility(View.VISIBLE);
					taxpayerDidFileButton.setVisibility(View.VISIBLE);
					neitherFiledButton.setVisibility(View.VISIBLE);
					separatelyFiledButton.setVisibility(View.VISIBLE);
					neitherFiledView.setVisibility(View.VISIBLE);
					separatelyFiledView.setVisibility(View.VISIBLE);
					taxpayerFiledView.setVisibility(View.VISIBLE);
				}
			});

		}
		// The NY section is only ever shown here, never hidden, so for other states it keeps its
		// visibility from the layout.
		if (filingState.equalsIgnoreCase("NY"))
		{
			nyEfileLayout.setVisibility(View.VISIBLE);
		}
		// The help listener is attached for every state, but the icon can only be reached while
		// the NY section is visible.
		nyHelpIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AppUtils.showAlertDialog(
				// TITLE
				        getString(R.string.title_ny_efile_help),
				        // MESSAGE
				        getString(R.string.message_ny_efile_help),
				        // CONTEXT
				        getActivity());

			}
		});

	}

	@Override
	public boolean createOptionsMenu(Menu menu)
	{
		// An inflation failure is logged, and true is returned either way.
		try
		{
			MenuInflater inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.menu_next, menu);
		}
		catch (Exception e)
		{
			ErrorLogger.logException(e);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only menu_next triggers any action, yet every item is reported as handled.
		int menuID = item.getItemId();
		switch (menuID)
		{
		case (R.id.menu_next):
			submitSelection();
			break;
		}

		return true;
	}

	public void submitSelection()
	{
		AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();

		if (answerStore != null)
		{
			// The yes/no answer is written to both paths before validation, so it is saved even
			// when errors are shown. "YES" is stored only when did file is checked, and every
			// other case, including no choice, stores "NO".
			String lastYearFiled = "NO";
			if (singleDidFileButton.isChecked())
			{
				lastYearFiled = "YES";
			}
			answerStore.setValue("EF/FDEFILE/PRIORYEARPININFOIND", lastYearFiled);
			answerStore.setValue("EF/FDEFILE/LASTYEARYESNO", lastYearFiled);

			ArrayList<ErrorBanner> errorBannerList = new ArrayList<ErrorBanner>();

			int lastYear = AppState.getInstance().getSettings().getTaxYear() - 1;
			String previousTaxYearString = Integer.toString(lastYear);
			// Joint filers must answer the top question; if they chose did not file, they must
			// also pick one of the four sub-options. Each group's buttons get error or normal
			// styling to match.
			if (isJointFiler)
			{

				if ((!singleDidFileButton.isChecked()) && (!singleDidNotFileButton.isChecked()))
				{
					addItem(
					        errorBannerList,
					        AppUtils.getStringResource("mfjDidEfileLastYear")
					                .replace("{previousTaxYear}", previousTaxYearString)
					                .replace("{spousename}", TaxReturnHelper.getDisplayName("spouse")));
					refreshLabel(singleDidFileButton);
					refreshLabel(singleDidNotFileButton);
				}
				else
				{
					restoreLabel(singleDidFileButton);
					restoreLabel(singleDidNotFileButton);
				}

				if (singleDidNotFileButton.isChecked())
				{
					if ((!separatelyFiledButton.isChecked()) && (!neitherFiledButton.isChecked())
					        && (!taxpayerDidFileButton.isChecked()) && (!spouseFiledButton.isChecked()))
					{
						addItem(errorBannerList, AppUtils.getStringResource("whoFiledLastYear").replace(
						        "{previousTaxYear}", previousTaxYearString));
						refreshLabel(separatelyFiledButton);
						refreshLabel(neitherFiledButton);
						refreshLabel(taxpayerDidFileButton);
						refreshLabel(spouseFiledButton);
					}
					else
					{
						restoreLabel(separatelyFiledButton);
						restoreLabel(neitherFiledButton);
						restoreLabel(taxpayerDidFileButton);
						restoreLabel(spouseFiledButton);
					}
				}
			}
			else
			{
				// Single filers only have the yes/no question, so there is only one possible
				// error.
				if ((!singleDidFileButton.isChecked()) && (!singleDidNotFileButton.isChecked()))
				{
					addItem(errorBannerList, AppUtils.getStringResource("singleDidEfileLastYear").replace(
					        "{previousTaxYear}", previousTaxYearString));
					refreshLabel(singleDidFileButton);
					refreshLabel(singleDidNotFileButton);
				}
				else
				{
					restoreLabel(singleDidFileButton);
					restoreLabel(singleDidNotFileButton);
				}

			}
			// While any error exists, the banners are shown and the user stays on this screen.
			if (errorBannerList.size() > 0)
			{
				FormHelper.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
				ErrorBanner.showErrorList(errorBannerList, rootView);
			}

			else
			{
				// For a joint return, the sub-choice is encoded into the indicator. For example,
				// choosing taxpayer filed stores "FIRST" and "SP", and it sets the spouse's
				// prior-year AGI and its confirmation to "0" so the AGI-or-PIN check on the next
				// screen passes. Single filers leave these paths untouched.
				if (isJointFiler)
				{

					if (singleDidFileButton.isChecked())
						answerStore.setValue("EF/FDEFILE/MFJPRIORYEARPININFOIND", "SINGLE");
					else if (separatelyFiledButton.isChecked())
						answerStore.setValue("EF/FDEFILE/MFJPRIORYEARPININFOIND", "SEPARATE");
					else if (taxpayerDidFileButton.isChecked())
					{
						answerStore.setValue("EF/FDEFILE/MFJPRIORYEARPININFOIND", "FIRST");
						answerStore.setValue("EF/FDEFILE/WHONOTFILED", "SP");
						answerStore.setValue("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/PRIORYEARAGI", "0");
						answerStore.setValue("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/PRIORYEARAGICONFIRM", "0");
					}
					else if (spouseFiledButton.isChecked())
					{
						answerStore.setValue("EF/FDEFILE/MFJPRIORYEARPININFOIND", "FIRST");
						answerStore.setValue("EF/FDEFILE/WHONOTFILED", "TP");
						answerStore.setValue("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/PRIORYEARAGI", "0");
						answerStore.setValue("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/PRIORYEARAGICONFIRM", "0");
					}

					else if (neitherFiledButton.isChecked())
					{
						answerStore.setValue("EF/FDEFILE/MFJPRIORYEARPININFOIND", "FIRST");
						answerStore.setValue("EF/FDEFILE/WHONOTFILED", "BOTH");
						answerStore.setValue("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/PRIORYEARAGI", "0");
						answerStore.setValue("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/PRIORYEARAGICONFIRM", "0");
						answerStore.setValue("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/PRIORYEARAGI", "0");
						answerStore.setValue("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/PRIORYEARAGICONFIRM", "0");
					}
				}
				// The signature screen opens in a BlockActivity selected by the "classname" extra.
				startActivity(new Intent(getActivity(), BlockActivity.class).putExtra("classname",
				        PrepareEfileFragment.class.getName()));
			}
		}
	}
}
