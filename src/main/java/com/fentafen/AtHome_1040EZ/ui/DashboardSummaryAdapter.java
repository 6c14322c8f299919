/*
 * Pager adapter for the dashboard's summary pages, with federal at position 0 and, unless
 * federalOnly, state at 1. instantiateItem inflates a page, fills its paid and owed rows from the
 * answer store, and tags the view with the upper-case title. That same title is the key object
 * returned to the pager, and isViewFromObject, destroyItem and setPrimaryItem find pages through
 * it. The first time each page becomes primary, setPrimaryItem computes the refund or amount due
 * and a ring angle. It then starts a chain of three UI runnables: top row reveal, bottom row
 * reveal, then the final amount and status update.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.ApplicationSettings;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.widget.CircularProgressButton;

import java.util.ArrayList;

public class DashboardSummaryAdapter extends PagerAdapter {
	/**
	 * Titles in page order; their count is the page count, and their upper-case forms are the view
	 * tags.
	 */
	protected final ArrayList<String> titles = new ArrayList<String>();
	/**
	 * Starts at -1 so the first call for any position counts as a change.
	 */
	protected int primaryPosition = -1;
	/**
	 * Set once a page's animation chain has started, so it plays only once per adapter instance.
	 */
	protected boolean firstPageAnimated = false;
	protected boolean secondPageAnimated = false;
	/**
	 * One listener shared by every page view.
	 */
	View.OnClickListener clickListener = new SummaryItemClickListener(this);
	/**
	 * Upper-case refund label; SummaryValueUpdater compares the status text with this exact string
	 * to pick green or red.
	 */
	String refundText;
	
	
	private String oweText;
	
	/**
	 * When true only the federal page exists and the page indicator bubbles are hidden.
	 */
	boolean federalOnly;
	

	/**
	 * Records an analytics page view and builds the titles, replacing #TAXYEAR with the current
	 * tax year.
	 */
	public DashboardSummaryAdapter(boolean federalOnly) {
		AnalyticsTracker.trackPage("dashboard", "summary");
		Context context = TaxPrepMobileApplication.getAppContext();
		ApplicationSettings settings = AppState.getInstance().getSettings();
		
	
		// Without settings no summary pages are added
		if(null != settings){

			String taxYear = settings.getCurrentTaxYear();
			
			titles.add(context.getString(R.string.federal_summary_title).replace("#TAXYEAR", taxYear));
			
			if(!federalOnly)
				titles.add(context.getString(R.string.state_summary_title).replace("#TAXYEAR", taxYear));

		
		}
		
		refundText = context.getString(R.string.refund_text).toUpperCase();
		oweText = context.getString(R.string.owe_text).toUpperCase();
		
		this.federalOnly = federalOnly;
		
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	/**
	 * The key object is the title returned by instantiateItem, so a view matches when its tag
	 * equals it; untagged views never match.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		Object tag = view.getTag();
		return (tag != null) ? tag.equals(object) : false;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Work happens only when the primary position changes and that page has not yet been
		// animated.
		if (position != primaryPosition) {
			primaryPosition = position;
			
			boolean fetch = false;
			
			if (position == 0 && !firstPageAnimated) {
				firstPageAnimated = true;
				fetch = true;
			} else if (position == 1 && !secondPageAnimated) {
				secondPageAnimated = true;
				fetch = true;
			}

			if (fetch == true) {
				// If the tagged view is not found nothing runs, but the page's flag is already
				// set, so its animation will not start later.
				View view = container.findViewWithTag(getPageTitle(position));
				if (view != null) {
					final View topLayout = view.findViewById(R.id.top_layout);
					final View bottomLayout = view.findViewById(R.id.bottom_layout);
					final TextView amountValue = (TextView) view.findViewById(R.id.amount_value);
					final TextView amountTitle = (TextView) view.findViewById(R.id.amount_title);
					final CircularProgressButton progress1 = (CircularProgressButton) view.findViewById(R.id.circular_progress_1);
					final CircularProgressButton progress2 = (CircularProgressButton) view.findViewById(R.id.circular_progress_2);
					final CircularProgressButton progress3 = (CircularProgressButton) view.findViewById(R.id.circular_progress_3);

					AnswerStore store = AppState.getInstance().getAppData().getAnswerStore();

					String status = "";
					String amount = "";
					int angle = 0;

					
					if (position == 0) {
						String credits = store.getValue("FD/FD1040/FD_TOTALCREDITS");
						String payments = store.getValue("FD/FD1040/FD_TOTALPAYMENTS");
						String tax = store.getValue("FD/FD1040/FD_TOTALTAX");

						// Federal credits count toward payments. Values are stored as float so the
						// ratio below keeps its fraction.
						float paymentsValue = AppUtils.parseIntSafe(credits) + AppUtils.parseIntSafe(payments);
						float taxValue = AppUtils.parseIntSafe(tax);

						// The angle is the smaller amount's share of the larger one, in degrees.
						// Example: credits 200, payments 800, tax 1500 gives 1000 < 1500, so owe
						// with angle (int)(1000/1500*360) = 240. When both are zero the refund
						// branch computes 0/0, which is NaN, and the int cast turns it into 0.
						if (taxValue > paymentsValue) {
							amount = AppUtils.formatCurrency(TaxReturnHelper.getAmountDue());
							status = oweText;
							angle = (int) ((paymentsValue/taxValue) * 360);

						} else {
							amount = AppUtils.formatCurrency(TaxReturnHelper.getRefund());
							status = refundText;
							angle = (int) ((taxValue/paymentsValue) * 360);
						}
					} else {
						String filingState = TaxReturnHelper.getFilingState();
						// Keys are built from the filing state and StateConfig.baseForm; the state
						// page adds no credits term.
						String paymentsKey = "{state}/{base}/{state}_TOTALPAYMENTS".replace("{state}", filingState).replace("{base}", StateConfig.baseForm);
						String taxKey = "{state}/{base}/{state}_TOTALTAX".replace("{state}", filingState).replace("{base}", StateConfig.baseForm);

						String payments = store.getValue(paymentsKey);
						String tax = store.getValue(taxKey);

						float paymentsValue = AppUtils.parseIntSafe(payments);
						float taxValue = AppUtils.parseIntSafe(tax);

						if (taxValue > paymentsValue){
							amount = AppUtils.formatCurrency(TaxReturnHelper.getStateAmountDue());
							status = oweText;
							angle = (int) ((paymentsValue/taxValue) * 360);
						} else {
							amount = AppUtils.formatCurrency(TaxReturnHelper.getStateRefund());
							status = refundText;
							angle = (int) ((taxValue/paymentsValue) * 360);
						}
					}


					// Built in reverse order because each stage holds the next one. r3 gets angle
					// as its start angle and 360 minus angle as its angle value.
					Runnable r3 = new SummaryValueUpdater(this, amountTitle, status, amountValue, amount, progress3, angle, 360 - angle);

					TextView tvBotValue = (TextView)bottomLayout.findViewById(R.id.value);
					// Reads back the text set in instantiateItem, so the reveal shows that row's
					// own figure.
					String bottomValue = tvBotValue.getText().toString();
					// r2 reveals the bottom row, sweeping progress2 from 0 through angle, then
					// queues r3.
					Runnable r2 = new SummaryValueReveal(this, bottomLayout, amountValue, bottomValue, progress2, 0, angle, r3);

					TextView tvTopValue = (TextView)topLayout.findViewById(R.id.value);
					String topValue = tvTopValue.getText().toString();
					// The top row reveal runs first with a full 360 sweep on progress1. Each
					// reveal's animation end posts the next stage after a one-second delay.
					TaxPrepMobileApplication.runOnUiThread(new SummaryValueReveal(this, topLayout, amountValue, topValue, progress1, 0, 360, r2));
				}
			}
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Returns null for any position outside titles, for example position 1 when federalOnly.
		return (position >= 0 && position < titles.size()) ? titles.get(position).toUpperCase() : null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page is looked up by its title tag rather than through the passed key object.
		View view = container.findViewWithTag(getPageTitle(position));
		if (view != null) {
			container.removeView(view);
		}
	}

	/**
	 * Returns the upper-case title as the page key, and the view gets the same tag so the other
	 * methods can find it.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	
		Context context = container.getContext();
		final CharSequence pageTitle = getPageTitle(position);
		
		// Inflated without a parent; the view is added to the container below
		View view = LayoutInflater.from(context).inflate(R.layout.dashboard_summary_item, null);
		
		AnswerStore store = AppState.getInstance().getAppData().getAnswerStore();
		((TextView)view.findViewById(R.id.amount_title)).setTypeface(AppUtils.getBoldFont());

		TextView summaryHeader = (TextView)view.findViewById(R.id.summary_header);
		summaryHeader.setTypeface(AppUtils.getBoldFont());
		summaryHeader.setText(getPageTitle(position));

		View topLayout = view.findViewById(R.id.top_layout);
		TextView title1 = (TextView)topLayout.findViewById(R.id.title);
		title1.setTypeface(AppUtils.getBoldFont());

		View bottomLayout = view.findViewById(R.id.bottom_layout);
		TextView title2 = (TextView)bottomLayout.findViewById(R.id.title);
		title2.setTypeface(AppUtils.getBoldFont());

		TextView value1 = (TextView)topLayout.findViewById(R.id.value);
		TextView value2 = (TextView)bottomLayout.findViewById(R.id.value);

		View indicator1 = view.findViewById(R.id.page_indicator_1);
		View indicator2 = view.findViewById(R.id.page_indicator_2);
		
		// bubble indicator layout
		if(federalOnly)
			view.findViewById(R.id.page_indicator_layout).setVisibility(View.GONE);
		
		
		// Position 0 shows federal totals and 1 the filing state's; any other position leaves the
		// rows unfilled. The federal rows here use payments without credits, unlike
		// setPrimaryItem.
		switch (position) {
		case 0:
			String payments = store.getValue("FD/FD1040/FD_TOTALPAYMENTS");
			String tax = store.getValue("FD/FD1040/FD_TOTALTAX");

			// A refund status, or any unknown one, puts paid on top and owed below; an owe status
			// swaps them.
			if (TaxReturnHelper.getFederalRefundStatus().equals("refund")){
				// Power Bar Items
				title1.setText(context.getString(R.string.taxes_paid));
				value1.setText(AppUtils.formatCurrency(payments));
				title2.setText(context.getString(R.string.taxes_owed));
				value2.setText(AppUtils.formatCurrency(tax));
			}
			else if (TaxReturnHelper.getFederalRefundStatus().equals("owe")){
				// Power Bar Items
				title1.setText(context.getString(R.string.taxes_owed));
				value1.setText(AppUtils.formatCurrency(tax));
				title2.setText(context.getString(R.string.taxes_paid));
				value2.setText(AppUtils.formatCurrency(payments));
			} else {
				// Default anything else to paid owed
				title1.setText(context.getString(R.string.taxes_paid));
				value1.setText(AppUtils.formatCurrency(payments));
				title2.setText(context.getString(R.string.taxes_owed));
				value2.setText(AppUtils.formatCurrency(tax));
			}

			// The darker bubble marks the current page.
			indicator1.setBackgroundResource(R.drawable.filled_circle_medgrey);
			indicator2.setBackgroundResource(R.drawable.filled_circle_grey);
			break;
		case 1:
			String filingState = TaxReturnHelper.getFilingState();
			String paymentsKey = "{state}/{base}/{state}_TOTALPAYMENTS".replace("{state}", filingState).replace("{base}", StateConfig.baseForm);
			String taxKey = "{state}/{base}/{state}_TOTALTAX".replace("{state}", filingState).replace("{base}", StateConfig.baseForm);
			payments = store.getValue(paymentsKey);
			tax = store.getValue(taxKey);

			if (TaxReturnHelper.getStateRefundStatus().equals("refund")){
				// Power Bar Items
				title1.setText(context.getString(R.string.taxes_paid));
				value1.setText(AppUtils.formatCurrency(payments));
				title2.setText(context.getString(R.string.taxes_owed));
				value2.setText(AppUtils.formatCurrency(tax));
			}
			else if (TaxReturnHelper.getStateRefundStatus().equals("owe")){
				// Power Bar Items	
				title1.setText(context.getString(R.string.taxes_owed));
				value1.setText(AppUtils.formatCurrency(tax));
				title2.setText(context.getString(R.string.taxes_paid));
				value2.setText(AppUtils.formatCurrency(payments));
			} else {
				// Default anything else to paid owed
				title1.setText(context.getString(R.string.taxes_paid));
				value1.setText(AppUtils.formatCurrency(payments));
				title2.setText(context.getString(R.string.taxes_owed));
				value2.setText(AppUtils.formatCurrency(tax));
			}

			indicator1.setBackgroundResource(R.drawable.filled_circle_grey);
			indicator2.setBackgroundResource(R.drawable.filled_circle_medgrey);
			break;
		}

		// setPrimaryItem and destroyItem find the page through the tag set here.
		container.addView(view);
		view.setOnClickListener(clickListener);
		view.setTag(pageTitle);
		return pageTitle;
	}
}
