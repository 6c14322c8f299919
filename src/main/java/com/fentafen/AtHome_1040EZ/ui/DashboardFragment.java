/*
 * Runs the tax-return dashboard: it builds a transparent, divider-free list driven by
 * DashboardAdapter, refreshes that adapter on every resume, and turns dashboard actions into new
 * screens. Most actions start BlockActivity with a "classname" extra naming the fragment to show,
 * sometimes with "nextclassname" for the screen that follows, so the choice of extras is the
 * routing. The filing status from TaxReturnHelper and the "lateSignIn" preference decide which
 * route is taken. The softStop flag read in onCreate is used once in onResume to show the sign-in
 * prompt, and sync work runs on a background thread through refreshTask after showLoading.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.ApplicationSettings;
import com.fentafen.AtHome_1040EZ.type.NameValue;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.ui.fragments.aca.Additional1095Fragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.aca.AffordableCareActFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.CreateAccountFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.DisqualificationFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeSelectOwnerFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.ocr.OcrTutorialFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.personalinfo.PersonalInfoFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.PrepareSelectMethodFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.state.StateQuestionsFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.ActivityDashboard;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.AtHome_1040EZ.util.RateAppHelper;

public class DashboardFragment extends PdfHelperFragment {

    private ListView listView;
    private DashboardAdapter listAdapter;
    /**
     * Summary row whose first section is expanded before the income or personal-info screens open;
     * it may be null, and it is only touched while summaryHeight is above zero.
     */
    SummaryItem stepTracker;
    /**
     * Set from the launching intent's "softStop" extra in onCreate and cleared right after the
     * prompt is shown in onResume, so the prompt appears at most once per fragment instance across
     * repeated resumes.
     */
    private boolean softStop = false;
    static boolean statePromptShown = false;

    @Override
    public String getTitle() {
        return "DashboardFragment";
        }

    /* Initialization */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The analytics page hit and the rate-app check run once per fragment creation, not on
        // every resume.
        AnalyticsTracker.trackPage("dashboard", "dashboard");
        RateAppHelper.showIfDue(getActivity());
        // Extras come from the hosting activity's intent, not from fragment arguments; when the
        // activity was started without extras, softStop keeps its false default.
        Bundle args = getActivity().getIntent().getExtras();
        if (null != args) {
            softStop = args.getBoolean("softStop", false);
            }
            // Report the rooted-device acknowledgement
        if (AppUtils.getBooleanPref("rootedDeviceAcknowledgement", false)) {
            // Sent only when the stored acknowledgement preference is true; a false or absent
            // preference leaves ANDROIDROOTEDDEVICEACK unwritten by this fragment.
            ServiceFacade.saveIfChanged(getActivity(),"ANDROIDROOTEDDEVICEACK","true");
        }

    }

    @Override
    public void configureActionBar(BaseActivity parent) {
        parent.getCustomActionBar().setLogo(R.drawable.signin_new_logo);
        // The blank title leaves the logo as the only header content.
        parent.getCustomActionBar().setTitle("");
        parent.setActionBarVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater
                                     inflater, ViewGroup container, Bundle savedState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        listView = (ListView) rootView.findViewById(R.id.listview);
        // The transparent background and cache hint let the layout background show through the
        // list, and the zero divider height removes separators between rows.
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDividerHeight(0);
        listAdapter = new DashboardAdapter(this);
        // The list is attached through the adapter's setListView rather than through a setAdapter
        // call here.
        listAdapter.setListView(listView);
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refreshed on every resume, so the rows reflect changes made in the screens the dashboard
        // starts.
        listAdapter.refresh();
        if (softStop) {
            showSignInPrompt(true);
            // Clearing the flag means that returning from another screen does not show the prompt
            // again.
            softStop = false;
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back handling differs only inside ActivityDashboard: an open drawer on either side is
        // closed first, and with an empty back stack back asks to sign out instead of leaving. In
        // any other case, or in any other host, the base handling applies.
        if (getActivity() instanceof ActivityDashboard) {
            ActivityDashboard act = (ActivityDashboard)getActivity();
            if (act.isDrawerOpen(Gravity.START) || act.isDrawerOpen(Gravity.END)) {
                act.closeDrawers();
                return true;
            } else if (act.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                AppUtils.showSignOutDialog(act);
                return true;
            }
        }
        return super.handleBackPressed();
    }

    //==============================================================================================
    // Actionbar Menu
    //==============================================================================================

    @Override
    public boolean createOptionsMenu(Menu menu) {
        // Without an attached activity nothing is inflated, yet true is still returned.
        if (getActivity() != null) {
            getActivity().getMenuInflater().inflate(R.menu.menu_account, menu);
            MenuItem item1 = menu.findItem(R.id.menu_account);
            if (item1 != null) {
                // A late-sign-in user has not signed in, so the account item offers sign-in;
                // otherwise it shows the stored last user name, which is empty when none was
                // stored.
                if (AppUtils.getBooleanPref("lateSignIn", false)) {
                    item1.setIcon(R.drawable.icon_signin);
                    item1.setTitle(R.string.not_signed_in);
                } else {
                    item1.setIcon(R.drawable.icon_signout);
                    item1.setTitle(AppUtils.getStringPref("lastUserName", ""));
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cast assumes an ActivityDashboard host; other item ids fall through but still return
        // true, so they are reported as consumed.
        switch (item.getItemId()) {
            case R.id.menu_account:
                ((ActivityDashboard)getActivity()).toggleDrawer(Gravity.END);
                break;
        }
        return true;
    }
    //==============================================================================================
    // Common Dashboard Tasks
    //==============================================================================================

    public void showFederalForms() {
        // An empty filing status means none has been chosen yet, so the owner picker opens first
        // with justStatus set and IncomeFragment queued as nextclassname.
        if (TaxReturnHelper.getFilingStatus().length() == 0) {
            startActivity(new Intent(getActivity(), BlockActivity.class)
                    .putExtra("classname", IncomeSelectOwnerFragment.class.getName())
                    .putExtra("nextclassname", IncomeFragment.class.getName())
                    .putExtra("justStatus", true));
        } else {
            // Once a status exists, the first summary section is expanded (when the tracker exists
            // and has steps) and the income screen opens directly.
            if (stepTracker != null && summaryHeight > 0) { stepTracker.expand(0); }
            startActivity(new Intent(getActivity(), BlockActivity.class)
                    .putExtra("classname", IncomeFragment.class.getName()));
        }
    }

    public void openTakePhoto() {
        // Filing status "1" goes straight to the OCR tutorial; "2" first asks only for the owner
        // (justOwner) before the tutorial; any other value, including empty, opens the full owner
        // picker with the tutorial next. All three routes set taxpayerW2.
        if (TaxReturnHelper.getFilingStatus().equals("1")) {
            startActivity(new Intent(getActivity(), BlockActivity.class)
                    .putExtra("classname", OcrTutorialFragment.class.getName())
                    .putExtra("taxpayerW2", true));
        } else if (TaxReturnHelper.getFilingStatus().equals("2")) {
            startActivity(new Intent(getActivity(), BlockActivity.class)
                    .putExtra("classname", IncomeSelectOwnerFragment.class.getName())
                    .putExtra("nextclassname", OcrTutorialFragment.class.getName())
                    .putExtra("taxpayerW2", true)
                    .putExtra("justOwner", true));
        } else {
            startActivity(new Intent(getActivity(), BlockActivity.class)
                    .putExtra("classname", IncomeSelectOwnerFragment.class.getName())
                    .putExtra("nextclassname", OcrTutorialFragment.class.getName())
                    .putExtra("taxpayerW2", true));
        }
    }

    public void showPersonalInfo(boolean fromDrawer) {
        Intent intent = new Intent(getActivity(), BlockActivity.class)
            .putExtra("classname", PersonalInfoFragment.class.getName());
        if (stepTracker != null && summaryHeight > 0) { stepTracker.expand(0); }
        // The "fromDrawer" extra is only added when true; when false it is absent rather than set
        // to false.
        if (fromDrawer) { intent.putExtra("fromDrawer", true); }
        startActivity(intent);
    }

    public void showReturnStatus() {
        // Nothing happens unless the app data reports that a sync is needed; then the loading
        // state is shown on the calling thread before refreshTask starts on a new thread.
        if (AppState.getInstance().getAppData().isSyncRequired()) {
            showLoading();
            new Thread(refreshTask).start();
        }
    }

    /**
     * Created once per fragment and reused by every showReturnStatus call.
     */
    final Runnable refreshTask = new DashboardLoadTask(this);

    /** Opens the state questions screen */
    public void showStateReturn() {
        startActivity(new Intent(getActivity(), BlockActivity.class)
            .putExtra("classname", StateQuestionsFragment.class.getName()));
    }

    public void showSummary() {
        startActivity(new Intent(getActivity(), BlockActivity.class)
                .putExtra("classname", SummaryFragment.class.getName())
                .putExtra("noState", !StateConfig.isEfileAvailable()));
    }

    public void showFileReturn() {
        String status = AppState.getInstance().getStatus();
        String docStatus = AppState.getInstance().getDocumentName();
        // An empty status counts as rejected
        boolean showErrors = true;
        // Both the return status and the document name are compared to "Rejected" ignoring case,
        // and either one being rejected routes onward. For example, status "Accepted" with
        // document "rejected" gives false then true; status "Accepted" with an empty document name
        // stays false and the method does nothing.
        if (!AppUtils.isEmpty(status)) {
            showErrors = status.equalsIgnoreCase("Rejected");
        }
        if (!AppUtils.isEmpty(docStatus)){
            showErrors |= docStatus.equalsIgnoreCase("Rejected");
        }
        if (showErrors) {
            // A disqualification reason takes priority over every other route: its name becomes
            // the "reason" extra and its value the "omniture_tacking" extra.
            NameValue item = AppUtils.getDisqualification();
            if (item != null) {
                // We have a dynamic disqualify reason
                 startActivity(new Intent(getActivity(), BlockActivity.class)
                    .putExtra("classname", DisqualificationFragment.class.getName())
                    .putExtra("omniture_tacking", item.getValue())
                    .putExtra("reason", item.getName())
                    .putExtra("calledFrom", "dashboard"));
            } else {
                // The default next screen is the filing-method choice. When the
                // TAXPAYERREQUIRES1095A preference is the string "true", it becomes
                // Additional1095Fragment if at least one FD1095A form exists, or
                // AffordableCareActFragment when none does.
                String classname = PrepareSelectMethodFragment.class.getName();
                if (AppUtils.getStringPref("TAXPAYERREQUIRES1095A", "").equals("true")) {

                    if (AppState.getInstance().getAppData().getAnswerStore().findRecords("FD1095A").size() > 0) {
                        classname = Additional1095Fragment.class.getName();
                    } else {
                        classname = AffordableCareActFragment.class.getName();
                    }
                }

                // Late-sign-in users must create an account first: CreateAccountFragment is shown
                // inside the current activity with the chosen screen passed as nextclassname,
                // instead of starting a BlockActivity.
                if (AppUtils.getBooleanPref("lateSignIn", false)) {
                    CreateAccountFragment frag = new CreateAccountFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("nextclassname", classname);
                    frag.setArguments(bundle);
                    ((BaseActivity)getActivity()).showFragment(frag, "ACCTCREATE");
                } else {
                    startActivity(new Intent(getActivity(), BlockActivity.class)
                            .putExtra("classname", classname));
                }
            }
        }
    }

    /**
     * soft picks the soft-stop message and marks the dialog cancelable; otherwise the hard-stop
     * hint is shown. Both variants offer create-account and not-now buttons wired to listeners
     * that hold this fragment, and any failure while building or showing the dialog is logged, not
     * thrown.
     */
    private void showSignInPrompt(boolean soft) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(null);
            if (soft) {
                alertDialog.setMessage(getString(R.string.softstop_message));
                alertDialog.setCancelable(true);
            } else {
                alertDialog.setMessage(getString(R.string.create_account_hard_stop_hint));
            }

            alertDialog.setPositiveButton(getString(R.string.create_an_account), new CreateAccountClickListener(this));
            alertDialog.setNegativeButton(getString(R.string.not_now), new CancelClickListener(this));
            alertDialog.show();
        }
        catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    // Display the "Efile unavailable" message
    final void showStatePrompt() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            ApplicationSettings settings = AppState.getInstance().getSettings();
            String msg = "";
            // The {date} placeholder is filled from settings.getFilingStatus(); late-sign-in users
            // get the _alt string resource, and in both cases OK goes to LateSignInClickListener.
            // Failures are logged.
            if (AppUtils.getBooleanPref("lateSignIn", false)) {
                msg = AppUtils.getStringResource("efile_unavailable_alert_alt").replace("{date}", settings.getFilingStatus());
            } else {
                msg = AppUtils.getStringResource("efile_unavailable_alert").replace("{date}", settings.getFilingStatus());
            }
            alertDialog.setTitle(null);
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton(getString(R.string.ok_text), new LateSignInClickListener(this));
            alertDialog.show();
        }
        catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * One shared listener instance, created once with a reference to this fragment.
     */
    View.OnClickListener itemClickListener = new ItemTagClickListener(this);

    StateDownloadTask stateDownloadTask;

    /**
     * Starts at zero; stepTracker.expand(0) is only called while it is above zero, so with no
     * steps the tracker is never touched.
     */
    int summaryHeight = 0;
}
