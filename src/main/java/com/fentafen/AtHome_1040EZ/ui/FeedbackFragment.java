/*
 * Shows a feedback form whose text box takes focus at once and again through FeedbackFocusRunnable
 * posted 250 ms later, with a Submit action in the menu. Submitting rejects text shorter than five
 * characters with an alert; longer text shows the loading state and hands the sending to
 * FeedbackSendRunnable on a new thread.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

public class FeedbackFragment extends BaseFragment {

    EditText feedbackText;

    @Override
    public String getTitle() {
        return "FeedbackFragment";
    }

    @Override
    public void configureActionBar(BaseActivity parent) {
        parent.getCustomActionBar().setTitle(R.string.feedback_title);
        super.configureActionBar(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        TextView txt = (TextView) rootView.findViewById(R.id.text);
        txt.setTypeface(AppUtils.getBoldFont());

        txt = (TextView) rootView.findViewById(R.id.feedback_thankyou);
        txt.setTypeface(AppUtils.getRegularFont());

        feedbackText = (EditText) rootView.findViewById(R.id.edit_feedback_text);
        feedbackText.requestFocus();
        TaxPrepMobileApplication.postDelayed(new FeedbackFocusRunnable(this),250);
        return rootView;
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        try{
            if (getActivity() != null) {
                getActivity().getMenuInflater().inflate(R.menu.menu_done, menu);
                // The shared done menu is reused with its title changed to the submit label; any
                // failure is logged and the menu still counts as created.
                menu.findItem(R.id.menu_done).setTitle(R.string.submit_text);
            }
        }catch(Exception ex){
            ErrorLogger.logException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                submitFeedback();
                break;
        }
        return true;
    }

    private void submitFeedback() {
        // The length counts characters as typed, spaces included and untrimmed, so "  hi " (five
        // characters) passes while "help" (four) shows the error.
        if(feedbackText.getText().length() < 5){
            AppUtils.showAlertDialog(getString(R.string.error_text), getString(R.string.feedback_error_text), getActivity());
        }else{
            // The loading state is shown before the thread starts, so it is visible for the whole
            // send.
            showLoading();
            (new Thread(new FeedbackSendRunnable(this))).start();
        }
    }

    /** Called on the UI thread once the feedback was sent, just before the screen closes. */
    void onFeedbackSent() {
        hideLoading();
    }
}
