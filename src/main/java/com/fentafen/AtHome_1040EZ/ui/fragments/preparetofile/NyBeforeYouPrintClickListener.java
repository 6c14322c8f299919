/*
 * Click listener for PreparePreEfileFragment that wraps the NYBeforeYouPrint string resource in a
 * TypedText with an empty first argument. It opens that text through FormHelper.showMarkupScreen
 * on the fragment's activity, passing null as the last argument.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.view.View;

import com.fentafen.AtHome_1040EZ.type.TypedText;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Click Listener to display the NY Before You Print screen.
 */
class NyBeforeYouPrintClickListener implements View.OnClickListener {
  final PreparePreEfileFragment fragment;

  NyBeforeYouPrintClickListener(PreparePreEfileFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    TypedText text = new TypedText("", AppUtils.getStringResource("NYBeforeYouPrint"));
    FormHelper.showMarkupScreen(this.fragment.getActivity(), text, null);
  }
}
