/*
 * Shows a contact screen with a tappable phone line, a website line, a rate-app button and a
 * privacy-policy link, each wired to a listener object that receives this fragment. onCreateView
 * builds the two text lines as spannable strings that color and enlarge only the number or the
 * address. The action bar gets a title and a done item that closes the hosting activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

public class ContactUsFragment extends BaseFragment {
    @Override
    public String getTitle() {
        // Returns a fixed identifier string; the action bar text is set in configureActionBar
        // instead.
        return "ContactUsFragment";
    }

    @Override
    public void configureActionBar(BaseActivity activity) {
        activity.getActionBarHelper().setTitle(R.string.contact_us_text);
        super.configureActionBar(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contactus, container, false);
        // Any failure while wiring the views is logged and the inflated view is still returned, so
        // views after the failing step get no listener.
        try {
            // A phone number from AppUtils.getStringResource takes precedence; the bundled
            // R.string value is the fallback when it is empty.
            String custNumber = AppUtils.getStringResource("ContactUsPhoneNumber");
            if (AppUtils.isEmpty(custNumber)) {
                custNumber = this.getString(R.string.ContactUsPhoneNumber);
            }
            SpannableStringBuilder str = new SpannableStringBuilder();
            String call_text = getString(R.string.call_label);
            str.append(call_text).append("    ");
            // start marks where the number begins, so both spans cover only the number and not the
            // label. Example: a label of "Call" plus four spaces gives start 8, and the spans run
            // from 8 to the end of the builder.
            int start = str.length();
            str.append(custNumber);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_green)), start, str.length(), 0);
            // AppUtils.dpToPx converts 24 dp into the pixel size that AbsoluteSizeSpan expects.
            str.setSpan(new AbsoluteSizeSpan(AppUtils.dpToPx(24.0)), start, str.length(), 0);
            TextView tv = (TextView)view.findViewById(R.id.call_text);
            tv.setTypeface(AppUtils.getRegularFont());
            tv.setText(str);
            tv.setOnClickListener(new ContactUsPhoneListener(this));

            // A fresh builder keeps the website line separate from the phone line already set on
            // the first view.
            str = new SpannableStringBuilder();
            String strWebsite = "www.taxservice.example";
            String visit_text = getString(R.string.visit_label);
            str.append(visit_text).append("   ");
            start = str.length();
            str.append(strWebsite);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_green)), start, str.length(), 0);
            str.setSpan(new AbsoluteSizeSpan(AppUtils.dpToPx(24.0)), start, str.length(), 0);
            tv = (TextView)view.findViewById(R.id.website_text);
            tv.setTypeface(AppUtils.getRegularFont());
            tv.setText(str);
            tv.setOnClickListener(new ContactUsClickListener(this));

            tv = (TextView)view.findViewById(R.id.rate_app_btn);
            tv.setTypeface(AppUtils.getBoldFont());
            tv.setOnClickListener(new ContactUsMarketClickListener(this));

            final View privacyPolicy = view.findViewById(R.id.privacy_policy);
            privacyPolicy.setOnClickListener(new ContactUsPrivacyClickListener(this));
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return view;
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        try {

            // Inflates the done menu with the hosting activity's inflater; failures are logged,
            // and true is returned either way.
            final MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.menu_done, menu);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so items other than done are consumed without any action.
        switch (item.getItemId()) {
            case R.id.menu_done:
                final Activity activity = getActivity();
                // Done closes the whole hosting activity, not only this fragment.
                activity.finish();
                break;
        }
        return true;
    }
}
