/*
 * Screen that offers to buy a PDF of a prior-year return. onCreate finds the return whose index
 * equals the year extra. onCreateView wires the buy and cancel buttons, creates the
 * PurchaseManager and starts PdfProductLoadTask on a background thread, which posts
 * PdfPriceUpdateTask back to show the price. After a buy tap, PurchaseCallback stores the receipt
 * and starts PurchaseStartTask, which saves the record and posts PurchaseResultTask to open the
 * document options; these helpers share state through the package-private fields here.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.RsaPublicKeys;
import com.fentafen.AtHome_1040EZ.type.ListItem;
import com.fentafen.AtHome_1040EZ.type.TaxFormData;
import com.fentafen.AtHome_1040EZ.ui.PdfHelperFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.billing.store.PurchaseManager;
import com.fentafen.billing.sku.PurchaseReceipt;

import java.util.ArrayList;

public class PriorYearPDFPurchaseFragment extends PdfHelperFragment
{
    /**
     * Read from the year extra. Without extras it stays 0, and then only an item whose index is 0
     * matches.
     */
    private int year = 0;
    ListItem priorYearReturn = null;
    PurchaseManager purchaseManager;
    /**
     * Filled by PdfProductLoadTask. While it is null, PurchaseClickListener and PurchaseStartTask
     * do nothing.
     */
    TaxFormData pdfProduct = null;

    /**
     * The store receipt, set by PurchaseCallback before PurchaseStartTask reads its order id and
     * token.
     */
    PurchaseReceipt purchaseResult;
    /**
     * Each task is built once per fragment and kept as a Runnable, so callbacks can start it on a
     * new thread.
     */
    final Runnable loadProductTask = new PdfProductLoadTask(this);
    final Runnable confirmPurchaseTask = new PurchaseStartTask(this);

    /** {@inheritDoc} */
    @Override public String getTitle() {return "PriorYearPDFPurchaseFragment";}

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = this.getActivity().getIntent().getExtras();
        if(extras != null){
            this.year = extras.getInt("year");
        }
        ArrayList<ListItem> lst = AppState.getInstance().getTaxItems();
        if(lst != null && lst.size() >0){
            for(int i=0; i < lst.size(); i++){
                // There is no break, so if several items share the year, the last one wins.
                if(lst.get(i).getIndex() == this.year){
                    this.priorYearReturn =lst.get(i);
                }
            }
        }

        // A failure to set the title, such as an activity that is not a BaseActivity, is logged
        // instead of crashing.
        try {
            String title = this.getString(R.string.purchase_prior_year_pdf).replace("{year}", Integer.toString(this.year));
            ((BaseActivity) this.getActivity()).getActionBarHelper().setTitle(title);
        }
        catch(final Exception exception) {
            ErrorLogger.logException(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_purchase_prioryear, container, false);
        final TextView topMessage = (TextView) rootView.findViewById(R.id.prior_year_pdf_content1);
        topMessage.setTypeface(AppUtils.getRegularFont());
        final TextView bottomMessage = (TextView) rootView.findViewById(R.id.prior_year_pdf_content2);
        bottomMessage.setTypeface(AppUtils.getRegularFont());

        TextView buyNow = (TextView) rootView.findViewById(R.id.purchase);
        buyNow.setTypeface(AppUtils.getBoldFont());
        // Without a matching return, the button keeps its layout text and gets no click handler.
        if(priorYearReturn != null) {
            String buttontext =  getString(R.string.purchase_prior_year_return).replace("{priorYear}", Integer.toString(priorYearReturn.getIndex()));
            buyNow.setText(buttontext);		    
            buyNow.setOnClickListener(new PurchaseClickListener(this));
        }
    	
        TextView noThanks = (TextView) rootView.findViewById(R.id.no_thanks);
        noThanks.setTypeface(AppUtils.getBoldFont());
        noThanks.setOnClickListener(new CancelClickListener(this));

        // Created before the product load starts, so a buy tap finds a manager.
        this.purchaseManager = new PurchaseManager(this.getActivity(), RsaPublicKeys.publicKey, new PurchaseCallback(this));

		// Offline, no product is loaded, so pdfProduct stays null and the buy button does nothing.
		if(AppUtils.isNetworkAvailable(getActivity())) {
		    this.showLoading();
		    new Thread(loadProductTask).start();
		} else {
		   AppUtils.showAlertDialog(getString(R.string.error_text),
		           getString(R.string.error_connection_lost_text), getActivity());
		}
        return rootView;
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ErrorLogger.debugEnabled)
            Log.d(getTitle(), "onActivityResult(" + requestCode + "," + resultCode + "," + data);

	    // A cancelled or empty result closes the screen. Otherwise the result goes to the
	    // PurchaseManager, which was given PurchaseCallback when it was created.
	    if (resultCode != Activity.RESULT_OK || data == null) {
            this.hideLoading();
            this.getActivity().finish();
        }
        else {
	        this.purchaseManager.handleActivityResult(requestCode, resultCode, data);
	    }
    }
}
