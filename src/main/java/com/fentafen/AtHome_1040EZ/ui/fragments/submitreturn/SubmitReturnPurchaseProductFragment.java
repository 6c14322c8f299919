package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.RsaPublicKeys;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.TaxFormData;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.billing.iab.PurchaseManager;
import com.fentafen.billing.sku.PurchaseReceipt;

import java.util.HashMap;

/**
 * Used to handle the process of purchasing e-file service
 */
public class SubmitReturnPurchaseProductFragment extends BaseFragment {

    // Data model reference fields
    TaxFormData product;
    /**
     * Set only after a paid product is loaded; stays null for a free product.
     */
    PurchaseReceipt paymentClient;
    PurchaseManager paymentProcessor;

    // task invoked when we want to retrieve the product from the data store
    final Runnable loadProductTask = new LoadProductTask(this);

    // task invoked when we want to submit the purchase request to the payment processor
    final Runnable payTask = new PayRunnable(this);

    // task started once the purchase is ready to be submitted
    final Runnable submitTask = new PurchaseRequest(this);

    /**
     * Used as the log tag in onActivityResult.
     */
    @Override
    public String getTitle() {
        return "SubmitReturnPurchaseProductFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackPage("filing", "purchase");
    }

    @Override
    public void configureActionBar(BaseActivity activity) {
        activity.getTitleBar().setTitle(R.string.purchase_product_title);
        super.configureActionBar(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_submit_payandfile, container, false);

        TextView text = (TextView) v.findViewById(R.id.txt_purchase_product_pdf);
        text.setTypeface(AppUtils.getRegularFont());
        text.setText(R.string.congratulations_txt);

        TextView price = (TextView) v.findViewById(R.id.txt_purchase_product_price);
        price.setTypeface(AppUtils.getRegularFont());

        TextView freePrice = (TextView) v.findViewById(R.id.txt_purchase_product_free);
        freePrice.setTypeface(AppUtils.getBoldFont());

        TextView total = (TextView) v.findViewById(R.id.purchase_total_txt);
        total.setTypeface(AppUtils.getBoldFont());

        TextView button = (TextView) v.findViewById(R.id.txt_purchase);
        button.setTypeface(AppUtils.getBoldFont());
        button.setText(R.string.pay_and_file);
        button.setOnClickListener(new PurchaseClickListener(this));

        TextView desc = (TextView) v.findViewById(R.id.txt_purchase_product_desc);
        desc.setText(getActivity().getResources().getString(R.string.purchase_product_txt)
                .replace("{tpFirstName}", TaxReturnHelper.getDisplayName("taxpayer")));
        desc.setTypeface(AppUtils.getRegularFont());

        TextView payViewText = (TextView) v.findViewById(R.id.txt_purchase_pay_view);
        payViewText.setTypeface(AppUtils.getBoldFont());

        payViewText.setText("");

        ImageView image = (ImageView) v.findViewById(R.id.img_purchase_pdf);
        image.setImageResource(R.drawable.icon_purchase_1040);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // if year already paid, don't need to let user pay again
        if (AppUtils.isTaxYearPaid()) {
            // An already-paid year skips purchasing and opens the e-file page with alreadyPaid
            // set, then finishes this activity.
            startActivity(new Intent(getActivity(), BlockActivity.class).putExtra("classname",
                    SubmitReturnFragment.class.getName()).putExtra("alreadyPaid", true));
            getActivity().finish();
            // Return so no product load starts for an activity that is finishing.
            return;
        }

        if (AppUtils.isNetworkAvailable(getActivity())) {

            // The loading indicator is hidden again by ProductLoadedRunnable once the load
            // finishes.
            showLoading();
            new Thread(loadProductTask).start();
        } else {
            AppUtils.showAlertDialog(getString(R.string.error_text),
                    getString(R.string.error_connection_lost_text), getActivity());
        }
    }

    /**
     * called once product data becomes available
     */
    final void onProductReady() {

        // Ignored until a product has been loaded.
        if (product == null)
            return;

        // A checked product is free and goes straight to submission; an unchecked one needs
        // payment first.
        if (!product.getChecked()) {

            // paid product
            // show loading, then create the payment processor (which will call back
            // once ready).
            showLoading();
            // Kept in a field so onActivityResult can pass purchase results back to it.
            paymentProcessor = createPaymentProcessor();

        } else {
            // free product, nothing to pay
            submitPurchase();
        }
    }

    /**
     * called when we want to set up a payment processor
     */
    private PurchaseManager createPaymentProcessor() {

        // create the payment processor (which will call back once ready).
        return new PurchaseManager(getActivity(), RsaPublicKeys.publicKey, new PurchaseCallbacks(this));
    }

    /**
     * display the details of the product on the screen. The product must be ready before calling this.
     */
    final void showProductDetails() {
        
        // Also called when the load found nothing, so a null product simply leaves the screen
        // unchanged.
        if (product == null)
            return;

        if (product.getChecked()) {

            // FREE
            getView().findViewById(R.id.txt_purchase_product_free).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.txt_purchase)).setText(R.string.next_text);

        } else {

            // this is a paid product
            TextView price = (TextView) getView().findViewById(R.id.txt_purchase_product_price);
            // The amount is shown as plain text from String.valueOf, with no currency formatting.
            price.setText(String.valueOf(product.getAmount()));
            price.setVisibility(View.VISIBLE);

            String stateCode = TaxReturnHelper.getFilingState();

            // query state name from state code and put the value in ui
            String stateName = AppState.getInstance().getAppData().getStateName(stateCode);

            TextView payViewText = (TextView) getView().findViewById(R.id.txt_purchase_pay_view);
            // The state name is substituted into the placeholder; it comes from the filing state
            // code.
            payViewText.setText(getString(R.string.purchase_pay_view_state).replace("{stateName}", stateName));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            if (ErrorLogger.debugEnabled) {
                Log.d(getTitle(), "onActivityResult(" + requestCode + "," + resultCode + "," + data);
            }

            // Only a successful result with data goes to the payment processor; anything else just
            // stops the loading indicator.
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (paymentProcessor != null) {
                    paymentProcessor.handleActivityResult(requestCode, resultCode, data);
                }
            } else {
                hideLoading();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void submitPurchase() {

        // Without a network the loading indicator is hidden and an error shown before anything is
        // tracked or sent.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            hideLoading();
            AppUtils.showAlertDialog(getString(R.string.error_text),
                    getString(R.string.error_connection_lost_text), getActivity());
            return;
        }

        // send transaction data to analytics
        AnalyticsTracker.trackPurchase(product);

        HashMap<String, String> analyticsData = new HashMap<String, String>();

        analyticsData.put("ProductSku", product.getDetail());
        analyticsData.put("Revenue", String.valueOf(0.0));

        // The submit task runs on its own thread so the network work stays off the UI thread.
        showLoading();
        new Thread(submitTask).start();
    }
}
