/*
 * Screen that shows the e-file status of a return: the federal amount, sent and accepted
 * indicators, state pages in a ViewPager, and a right-hand drawer of account actions and PDFs.
 * onCreate reads intent flags and starts loadTask on a new thread. That task fills returns and
 * posts UpdateStatusViewTask, which calls canViewPdf and rebuilds the pager. onCreateView builds
 * the layout and sets rootView and status, which canViewPdf reads later. The listeners and delayed
 * tasks are small classes that hold a reference back to this fragment and read its package-visible
 * fields.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.KeyValueLabel;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.ui.PdfHelperFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.util.ArrayList;

public class StatusOfReturnFragment extends PdfHelperFragment {

	private RhsDrawerAdapter drawerAdapter;
	private ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
	
	/**
	 * Intent flags read in onCreate. Each defaults to false, and isEzUser defaults to true, when
	 * the extra or the whole bundle is absent.
	 */
	boolean isLocked = false;
	private boolean fromDashboard = false;
	private boolean fromEfile = false;
	boolean fromLogin = false;
	TextView dashboardButton;
	ViewPager viewPager;
	boolean isEzUser = true;
	
	/**
	 * Status text taken from AppState in onCreateView and compared case-insensitively against
	 * Rejected, Pending and Accepted.
	 */
	String status;
    /**
     * Return entries written by LoadReturnStatusTask on its worker thread; null until that load
     * finishes, or if it fails.
     */
    ArrayList<KeyValueLabel> returns;

	@Override
	public String getTitle() {
		return "StatusOfReturnFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsTracker.trackPage("filing", "checkstatus");

		// Without an activity there are no extras to read and the load never starts, so returns
		// stays null.
		if (getActivity() != null)
		{
			Bundle bundle = (getActivity()).getIntent().getExtras();
			
			if (bundle != null)
			{
				isLocked = bundle.getBoolean("isLocked", false);
				fromDashboard = bundle.getBoolean("fromDashboard", false);
				fromEfile = bundle.getBoolean("fromEfile", false);
				fromLogin = bundle.getBoolean("fromLogin", false);
                isEzUser = bundle.getBoolean("isEzUser", true);
            }

            // The loading indicator stays up until UpdateStatusViewTask calls hideLoading after
            // the load.
            showLoading();

            // loadTask is set by a field initializer, so it exists before onCreate runs even
            // though it is declared at the end of the class.
            Thread task = new Thread(loadTask);
            task.start();
		}

		// The rating prompt appears one second later, and only when the screen was opened straight
		// after e-filing.
		if(fromEfile)
		{
           TaxPrepMobileApplication.postDelayed(new ShowEfileMessageTask(this), 1000);
		}
	}

	@Override
	public void configureActionBar(BaseActivity activity)
	{
		activity.getActionBarHelper().setTitle(R.string.efile_status);
		super.configureActionBar(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_return_status, container, false);
		
		viewPager = (ViewPager)view.findViewById(R.id.state_efile_viewpager);

		TextView txtFederalReturn = (TextView)view.findViewById(R.id.filing_your_return_text);
		txtFederalReturn.setTypeface(AppUtils.getBoldFont());

		// get the views
		View acceptImage = view.findViewById(R.id.img_accepted_federal);
		View sentImage = view.findViewById(R.id.img_sent_federal);
		TextView txtAcceptedStatus = (TextView)view.findViewById(R.id.txt_accepted_return_status);
		TextView txtSentStatus = (TextView)view.findViewById(R.id.txt_sent_return_status);
		String strAmountDue = TaxReturnHelper.getAmountDue();
		String strRefund = TaxReturnHelper.getRefund();

		TextView txtFedAmount = (TextView)view.findViewById(R.id.fed_efile_amount);
		txtFedAmount.setTypeface(AppUtils.getRegularFont());

		// An amount due wins when it is non-empty and not "0". For example, "125" shows in red,
		// while "" or "0" shows the refund in blue instead.
		if (strAmountDue.length() > 0 && !strAmountDue.equals("0"))
		{
			txtFedAmount.setText(AppUtils.formatCurrencyWithSymbol(strAmountDue, true));
			txtFedAmount.setTextColor(getColorValue(R.color.red));
		}
		else
		{
			txtFedAmount.setText(AppUtils.formatCurrencyWithSymbol(strRefund, true));
			txtFedAmount.setTextColor(getColorValue(R.color.blue));
		}

		// This first adapter is built before returns is loaded; UpdateStatusViewTask replaces it
		// once the data arrives.
		StatusPagerAdapter adapter = new StatusPagerAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

		// The pager is made visible only when StateConfig has XML data; otherwise it keeps its
		// layout visibility.
		if(StateConfig.hasXmlData())
		 viewPager.setVisibility(View.VISIBLE);

		txtSentStatus.setTypeface(AppUtils.getRegularFont());
		txtAcceptedStatus.setTypeface(AppUtils.getRegularFont());
		
		TextView txtTellMeWhy = (TextView)view.findViewById(R.id.txt_tell_me_why);
		txtTellMeWhy.setTypeface(AppUtils.getRegularFont());
		
		TextView balDue = (TextView)view.findViewById(R.id.pay_your_bal_due);
		balDue.setTypeface(AppUtils.getRegularFont());
		
		TextView txtViewReturn = (TextView)view.findViewById(R.id.view_return);
		txtViewReturn.setTypeface(AppUtils.getBoldFont());

		dashboardButton = (TextView)view.findViewById(R.id.dashboard);
		dashboardButton.setTypeface(AppUtils.getBoldFont());

		status = AppState.getInstance().getStatus();

		// Rejected: the sent circle is marked done, the accepted circle is marked rejected, and
		// the reason link is shown.
		if (status.equalsIgnoreCase("Rejected"))
			{
			sentImage.setBackgroundResource(R.drawable.circle_accepted);
			acceptImage.setBackgroundResource(R.drawable.circle_rejected);
			txtAcceptedStatus.setText(getString(R.string.rejected_new_text));
			txtTellMeWhy.setVisibility(View.VISIBLE);
			txtTellMeWhy.setText(getString(R.string.tell_me_why_text));
			
			// The dashboard exit is offered only for an unlocked return reached from login.
			if (!isLocked && fromLogin)
				{
				dashboardButton.setVisibility(View.VISIBLE);
				dashboardButton.setOnClickListener(new ExitToDashboardListener(this));
				}
			}
		else if (status.equalsIgnoreCase("Pending"))
			{
			// Pending: the sent step is done and the second step shows as pending.
			sentImage.setBackgroundResource(R.drawable.circle_accepted);
			txtAcceptedStatus.setText(getString(R.string.accepted_status_text));
			acceptImage.setBackgroundResource(R.drawable.circle_pending);
			}
            else if (status.equalsIgnoreCase("Accepted"))
            {
                sentImage.setBackgroundResource(R.drawable.circle_accepted);
                acceptImage.setBackgroundResource(R.drawable.circle_accepted);
                txtAcceptedStatus.setText(getString(R.string.accepted_status_text));
            }
		else
			{
			// Any other status means nothing was e-filed. A one-second delayed alert says so, and
			// the reason link, return link and state pager are hidden.
			TaxPrepMobileApplication.postDelayed(new ShowNotEfiledAlertTask(this), 1000);
			txtTellMeWhy.setVisibility(View.GONE);
			txtViewReturn.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			}
		
		// These listeners are attached for every status; canViewPdf may later replace the
		// tell-me-why listener with the IRS one.
		txtTellMeWhy.setOnClickListener(new ShowRejectReasonListener(this));
		txtViewReturn.setOnClickListener(new OpenReturnListener(this));
		
		drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.setDrawerShadow(R.drawable.rhs_drawer_shadow, Gravity.END);
        drawerLayout.setFocusableInTouchMode(false);
		
		// DrawerToggle invalidates the options menu when the drawer closes, so the account icon is
		// recomputed.
		drawerToggle = new DrawerToggle(this, getActivity(), drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);

		view.findViewById(R.id.rhs_pane).setBackgroundColor(getColorValue(R.color.drawer_background));
		
		ListView drawerListView = (ListView)view.findViewById(R.id.rhs_drawer_listview);
		drawerListView.setBackgroundColor(Color.TRANSPARENT);
		drawerListView.setCacheColorHint(Color.TRANSPARENT);
		drawerListView.setDividerHeight(0);

		// The adapter fills itself in its constructor from the lateSignIn preference and the
		// AppState tax items.
		drawerAdapter = new RhsDrawerAdapter(this);
		drawerAdapter.setListView(drawerListView);
		
		if (AppUtils.getScreenWidth() <= AppUtils.dpToPx(320.0))
		  view.findViewById(R.id.rhs_pane).getLayoutParams().width = AppUtils.dpToPx(260.0);

		// canViewPdf looks up its views through rootView, so this assignment must happen before
		// the load result is applied.
		rootView = view;
		return view;
		}

	/**
	 * The account icon follows lateSignIn: true shows the sign-in icon and false the sign-out
	 * icon. The method returns true in every case, even with no activity.
	 */
	@Override
	public boolean createOptionsMenu(Menu menu)
	{
		if (getActivity() != null)
			{
			MenuInflater inflater = (getActivity()).getMenuInflater();
			inflater.inflate(R.menu.menu_account, menu);

			MenuItem item = menu.findItem(R.id.menu_account);

			if (item != null)
				{
				boolean signin = AppUtils.getBooleanPref("lateSignIn", false);

				if(signin)
				  item.setIcon(R.drawable.icon_signin);
				else
				  item.setIcon(R.drawable.icon_signout);
				}
			}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        // The account item toggles the right-hand drawer; every item, handled or not, is reported
        // as consumed.
        switch (item.getItemId())
        {
            case R.id.menu_account:
                if (drawerLayout != null)
                {
                    if (drawerLayout.isDrawerOpen(Gravity.END))
                    {
                        drawerLayout.closeDrawer(Gravity.END);
                    }
                    else
                    {
                        drawerLayout.openDrawer(Gravity.END);
                    }
                }
                break;
        }
		return true;
	}

	@Override
	public boolean handleBackPressed()
	{
        // When opened from anywhere but the dashboard, back asks about signing out and consumes
        // the press; from the dashboard it returns false and leaves the press to the caller.
        if (!fromDashboard)
		{
			AppUtils.showSignOutDialog(getActivity());
			return true;
		}

		return false;
	}

    /**
     * Linear scan for the first entry whose key equals formType; returns null when returns is not
     * loaded or no key matches.
     */
    KeyValueLabel findReturnByType(String formType)
    {
        if (returns != null)
        {
            for (KeyValueLabel keyValueLabel : returns)
            {
                if (keyValueLabel.getKey().equals(formType))
                return keyValueLabel;
            }
        }

        return null;
    }

	/**
	 * Called by UpdateStatusViewTask after the load, using the "FD" entry. A positive int value
	 * means tax is owed: the value is shown, plus a pay link once the return is accepted.
	 * Otherwise the entry's label is shown as the refund, and once accepted the tell-me-why link
	 * becomes an IRS refund-status link. Without an "FD" entry nothing changes.
	 */
	final void canViewPdf()
	{
        KeyValueLabel federalReturn = findReturnByType("FD");

		if (federalReturn != null)
		{
			TextView filingReturn = (TextView) rootView.findViewById(R.id.filing_your_return_text);
            TextView fedEfileAmount = (TextView) rootView.findViewById(R.id.fed_efile_amount);
            TextView txtTellMeWhy = (TextView) rootView.findViewById(R.id.txt_tell_me_why);
            TextView balDue = (TextView) rootView.findViewById(R.id.pay_your_bal_due);

			if (federalReturn.getIntValue() > 0)
			{
                filingReturn.setText(getString(R.string.federal_tax_owed_text));
                fedEfileAmount.setText(AppUtils.formatCurrency(federalReturn.getValue()));
                fedEfileAmount.setVisibility(View.VISIBLE);

				if (status.equalsIgnoreCase("Accepted"))
				{
					balDue.setText(getString(R.string.pay_bal_due_txt));
                    balDue.setVisibility(View.VISIBLE);
				}
			}
			else
                {
                filingReturn.setText(getString(R.string.fed_refund_owe_text));
                fedEfileAmount.setText(AppUtils.formatCurrency(federalReturn.getLabel()));
                fedEfileAmount.setVisibility(View.VISIBLE);

				if (status.equalsIgnoreCase("Accepted"))
					{
					txtTellMeWhy.setVisibility(View.VISIBLE);
					txtTellMeWhy.setText(getString(R.string.refund_status_view_txt));
					txtTellMeWhy.setOnClickListener(new OpenIrsListener(this));
					}
                }
			}
		}
    
    /**
     * Shared with onCreate, which runs it on a new thread each time the fragment is created.
     */
    final  Runnable loadTask = new LoadReturnStatusTask(this);
}
