/*
 * Top dashboard row that shows the federal and state refund or amount owed, plus an expandable
 * detail panel. bindView inflates or reuses the row, fills the amounts through updateSummary,
 * wires the two tap handlers, and keeps the view for later expand calls. expand toggles the panel
 * between 0 and 200dp using the dashboard's stored summaryHeight, and SummaryExpandListener writes
 * the final height back when the animation ends. The panel only opens when non-W2 forms exist and
 * the state is opted in.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.ui.animation.AnimationUtils2;

class SummaryItem
{
	/**
	 * Set by bindView and read by expand, so expand must not run before the row has been bound
	 * once.
	 */
	private View	summaryView;

	/**
	 * Refreshed on every updateSummary and passed to the detail pager adapter when the panel
	 * opens.
	 */
	private boolean	fedOnly;
	final DashboardFragment	dashboard;

	SummaryItem(DashboardFragment dashboardFragment)
	{
		this.dashboard = dashboardFragment;
		fedOnly = false;
	}

	public View bindView(View view, ViewGroup group)
	{
		Context context = group.getContext();

		// The layout id doubles as a view-type marker, so a recycled dashboard_list_item view is
		// never reused here.
		if ((view == null) || (view.getId() != R.layout.dashboard_summary))
		{
			LayoutInflater inflater = LayoutInflater.from(context);

			view = inflater.inflate(R.layout.dashboard_summary, null);
			view.setId(R.layout.dashboard_summary);
		}

		updateSummary(view);

		// if we have non-w2s and state is opted in
		if (TaxReturnHelper.hasNonW2Forms() && TaxReturnHelper.isStateOptin() && !AppUtils.getBooleanPref("summaryDisplayed", false))
		{
			// then we slide the federal summary layout out right after we render the dashboard.
			TaxPrepMobileApplication.postDelayed(new SummaryDisplayRunnable(this), 500);
		}

		view.findViewById(R.id.federal_summary).setOnClickListener(new FederalSummaryClickListener(this));
		view.findViewById(R.id.state_summary).setOnClickListener(new StateSummaryClickListener(this));

		// The latest bound view replaces the earlier one, so expand always animates the row
		// currently on screen.
		summaryView = view;

		return view;
	}

	public void expand(int summary)
	{
		if (TaxReturnHelper.hasNonW2Forms() && TaxReturnHelper.isStateOptin())
		{
			View expandingLayout = summaryView.findViewById(R.id.expanding_layout);
			expandingLayout.setVisibility(View.VISIBLE);

			// The panel works as a toggle. An open panel (height above 0) animates to 0, and a
			// closed one animates to 200dp. For example, a summaryHeight of 0 gives a target of
			// 200dp.
			final int dstHeight = dashboard.summaryHeight > 0 ? 0 : AppUtils.dpToPx(200.0);

			if (dstHeight > 0)
			{
				// fill the expanding layout with the summary detail pager
				showDetail((ViewGroup) findExpandingLayout(summaryView), summary);
			}

			// The start height comes from the last value SummaryExpandListener stored, so two
			// quick taps may start from a stale height.
			AnimationUtils2.animateHeight(expandingLayout, dashboard.summaryHeight, dstHeight, new SummaryExpandListener(this, expandingLayout));
		}
	}

	private void updateSummary(final View view)
	{
		TaxReturnHelper.computeRefundMethod();

		String fedAmountDue = TaxReturnHelper.getAmountDue();
		String fedRefundAmount = TaxReturnHelper.getRefund();
		String stateAmountDue = TaxReturnHelper.getStateAmountDue();
		String stateRefundAmount = TaxReturnHelper.getStateRefund();

		TextView fedLabel = (TextView) view.findViewById(R.id.fed_refund_label);
		TextView fedRefund = (TextView) view.findViewById(R.id.fed_refund);
		TextView fedDollar = (TextView) view.findViewById(R.id.fed_dollarsign);

		// A non-empty amount due other than "0" takes precedence over a refund. Either nonzero
		// case also marks the state as opted in, which later allows the panel to open.
		if (fedAmountDue.length() > 0 && !fedAmountDue.equals("0"))
		{
			fedLabel.setText(dashboard.getString(R.string.federal_tax_owed_text).toUpperCase());
			fedRefund.setText(AppUtils.formatCurrencyWithSymbol(fedAmountDue, false));
			fedRefund.setTextColor(dashboard.getColorValue(R.color.red));
			fedDollar.setTextColor(dashboard.getColorValue(R.color.red));
			TaxReturnHelper.setStateOptin(true);
		}
		else if (fedRefundAmount.length() > 0 && !fedRefundAmount.equals("0"))
		{
			fedLabel.setText(dashboard.getString(R.string.fed_refund_owe_text).toUpperCase());
			fedRefund.setText(AppUtils.formatCurrencyWithSymbol(fedRefundAmount, false));
			fedRefund.setTextColor(dashboard.getColorValue(R.color.blue));
			fedDollar.setTextColor(dashboard.getColorValue(R.color.blue));
			TaxReturnHelper.setStateOptin(true);
		}
		else
		{
			// An empty or "0" amount on both sides falls through here and shows a plain "0" in the
			// refund colour.
			fedLabel.setText(dashboard.getString(R.string.fed_refund_owe_text).toUpperCase());
			fedRefund.setTextColor(dashboard.getColorValue(R.color.blue));
			fedDollar.setTextColor(dashboard.getColorValue(R.color.blue));
			fedRefund.setText("0");
		}

		TextView stateLabel = (TextView) view.findViewById(R.id.state_refund_label);
		TextView stateRefund = (TextView) view.findViewById(R.id.state_refund);
		TextView stateDollar = (TextView) view.findViewById(R.id.state_dollarsign);
		String istate = TaxReturnHelper.getFilingState();
		// The preference sets federal-only, and a chosen filing state whose e-file is not
		// available forces it on. No filing state falls back to the generic state label.
		fedOnly = AppUtils.getStringPref("FILEFEDONLY","").equals("true");

		String stateName;
		if (!AppUtils.isEmpty(istate))
		{
			if (!StateConfig.isEfileAvailable())
			{
				fedOnly = true;
			}
			stateName = istate;
		}
		else
		{
			stateName = dashboard.getString(R.string.state_text);
		}

		stateRefund.setVisibility(View.VISIBLE);
		stateDollar.setVisibility(View.VISIBLE);

		// For federal-only filers, the state amount and dollar sign are hidden and only a generic
		// state-return label is shown.
		if (fedOnly)
		{
			stateLabel.setText(dashboard.getString(R.string.state_return_text).toUpperCase());
			stateRefund.setVisibility(View.GONE);
			stateDollar.setVisibility(View.GONE);
		}
		else if (stateAmountDue.length() > 0 && !stateAmountDue.equals("0"))
		{
			stateLabel.setText(dashboard.getString(R.string.state_balance_due).replace("{state}", stateName).toUpperCase());
			stateRefund.setText(AppUtils.formatCurrencyWithSymbol(stateAmountDue, false));
			stateRefund.setTextColor(dashboard.getColorValue(R.color.red));
			stateDollar.setTextColor(dashboard.getColorValue(R.color.red));
			TaxReturnHelper.setStateOptin(true);
		}
		else if (stateRefundAmount.length() > 0 && !stateRefundAmount.equals("0"))
		{
			stateLabel.setText(dashboard.getString(R.string.state_refund).replace("{state}", stateName).toUpperCase());
			stateRefund.setText(AppUtils.formatCurrencyWithSymbol(stateRefundAmount, false));
			stateRefund.setTextColor(dashboard.getColorValue(R.color.blue));
			stateDollar.setTextColor(dashboard.getColorValue(R.color.blue));
			TaxReturnHelper.setStateOptin(true);
		}
		else
		{
			stateLabel.setText(dashboard.getString(R.string.state_refund).replace("{state}", stateName).toUpperCase());
			stateRefund.setTextColor(dashboard.getColorValue(R.color.blue));
			stateDollar.setTextColor(dashboard.getColorValue(R.color.blue));
			stateRefund.setText("0");
		}
	}

	private void showDetail(ViewGroup parent, int summary)
	{
		// The old detail content is removed first, so repeated opens do not stack pagers.
		if (parent != null)
		{
			parent.removeAllViews();

			AnalyticsTracker.trackFedSummary();

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());

			View view = inflater.inflate(R.layout.dashboard_summary_detail, null);

			ViewPager pager = (ViewPager) view.findViewById(R.id.summary_viewpager);
			// The pager opens on the page given by the caller: 0 from the federal block and 1 from
			// the state block.
			pager.setAdapter(new DashboardSummaryAdapter(fedOnly));
			pager.setCurrentItem(summary);

			parent.addView(view);
		}
	}

	private View findExpandingLayout(View view)
	{
		return view.findViewById(R.id.expanding_layout);
	}
}
