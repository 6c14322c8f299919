/*
 * On click, asks through the leave-app dialog whether to open the fixed website address held in
 * the code, shown over the off-season fragment's activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class OpenWebsiteListener implements View.OnClickListener {

    final OffSeasonFragment fragment;

    OpenWebsiteListener(OffSeasonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showLeaveAppDialog(
                "http://taxprep.example/",
                fragment.getActivity());
    }
}
