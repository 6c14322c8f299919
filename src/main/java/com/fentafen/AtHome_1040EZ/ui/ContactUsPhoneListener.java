/*
 * Click handler that dials the support number: it prefers the configured string resource and falls
 * back to the bundled one when that is empty.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class ContactUsPhoneListener implements View.OnClickListener {
    final ContactUsFragment fragment;

    ContactUsPhoneListener(ContactUsFragment fragment) {
		this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
	    try {
		    String phone = AppUtils.getStringResource("ContactUsPhoneNumber");
		    phone = AppUtils.isEmpty(phone) ? fragment.getString(R.string.ContactUsPhoneNumber) : phone;
		    // Formatting characters are stripped before building the tel: URI, so "(123) 456-7890"
		    // becomes "1234567890".
		    phone = phone.replace("-", "").replace("(", "").replace(")", "").replace(" ", "");
		    AppUtils.showLeaveAppDialog("tel:" + phone, fragment.getActivity());
	    } catch (Exception e) {
		    ErrorLogger.log(e);
	    }
    }
}
