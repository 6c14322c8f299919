/*
 * Click listener for a PrepareSelectMethodFragment view that passes the dornc_website_link string
 * resource to AppUtils.showLeaveAppDialog, using the fragment's activity as the dialog's host.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.view.View;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Opens the DORNC website link.
 */
class DornCWebsiteClickListener implements View.OnClickListener {

  final PrepareSelectMethodFragment fragment;

  DornCWebsiteClickListener(PrepareSelectMethodFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    AppUtils.showLeaveAppDialog(this.fragment.getString(R.string.dornc_website_link), this.fragment.getActivity());
  }
}
