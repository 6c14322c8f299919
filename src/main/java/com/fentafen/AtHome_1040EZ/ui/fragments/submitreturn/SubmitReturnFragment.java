/*
 * Shows the e-file page where the user reviews and submits the return. The PDF link opens the
 * current year's return document. The submit link starts statusCheckTask on a new thread, and that
 * task posts either the status page or an error alert back to the UI thread. The alreadyPaid flag
 * is read from the activity's intent in onCreate and only swaps the payment text for the
 * ready-to-file message when the view is built, which is why onCreate has to run before
 * onCreateView.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.PdfHelperFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

/**
 * Shows the efile info page as user prepares to submit electronically
 * 
 */

public class SubmitReturnFragment extends PdfHelperFragment {

    // set from the "alreadyPaid" intent extra to display the ready to file text
    private boolean alreadyPaid = false;

    /**
     * Created together with this fragment, so the task and the runnables it posts can reach back
     * to the fragment through its field.
     */
    protected Runnable statusCheckTask = new StatusCheckTask(this);

    @Override
    public String getTitle() {
        return "SubmitReturnFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The efile filing selection is recorded every time the fragment is created.
        AnalyticsTracker.trackFilingSelection("efile");
        // Track this fragment
        AnalyticsTracker.trackPage("filing", "submitreturn");
        
        // Extras come from the hosting activity's intent, not from fragment arguments; a missing
        // intent or extra leaves alreadyPaid false.
        if (getActivity() != null) {
            Bundle args = getActivity().getIntent().getExtras();
            if (args != null) {
                alreadyPaid = args.getBoolean("alreadyPaid", false);
            }
        }
    }

    @Override
    public void configureActionBar(BaseActivity activity) {
        activity.getTitleBar().setTitle(R.string.filing_your_return_title);
        super.configureActionBar(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_efile, container, false);

        TextView txtIntro = (TextView) v.findViewById(R.id.txt_efile_desc);
        txtIntro.setTypeface(AppUtils.getRegularFont());

        // replace text if already paid
        TextView paymentSuccessful = (TextView) v.findViewById(R.id.txt_payment_successful);
        paymentSuccessful.setTypeface(AppUtils.getRegularFont());
        if (alreadyPaid) {
            paymentSuccessful.setText(R.string.your_ready_to_file);
        }

        TextView txtViewPdf = (TextView) v.findViewById(R.id.txt_view_pdf);
        txtViewPdf.setTypeface(AppUtils.getBoldFont());
        txtViewPdf.setOnClickListener(new ViewPdfClickListener(this));

        TextView txtSubmitReturn = (TextView) v.findViewById(R.id.txt_submit_return);
        txtSubmitReturn.setTypeface(AppUtils.getBoldFont());
        txtSubmitReturn.setOnClickListener(new SubmitClickListener(this));

        return v;
    }
}
