/*
 * Click handler for the tell-me-why link that shows an alert titled with the federal reason
 * string.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.view.View;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class ShowRejectReasonListener implements View.OnClickListener
{

        final StatusOfReturnFragment fragment;

        ShowRejectReasonListener(StatusOfReturnFragment _fragment)
        {
            fragment=_fragment;
        }

        @Override
        public void onClick(View v)
        {
            String acctId = AppState.getInstance().getAccountId();

            // The alert body is the account id from AppState; when that is empty, the temporary
            // federal message string is shown instead.
            if (AppUtils.isEmpty(acctId))
            {
                acctId = fragment.getString(R.string.federal_temporary_message);
            }

            String title = fragment.getString(R.string.federal_reason);

            AppUtils.showAlertDialog(title, acctId, fragment.getActivity());
        }
    }
