/*
 * Click listener for PrepareSelectMethodFragment that loads the local_ny_help_debit string from
 * the fragment's resources and wraps it in a TypedText with an empty first argument. It shows that
 * text with FormHelper.showMarkupScreen, passing null as the last argument.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.view.View;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.type.TypedText;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;

/**
 * NY Debit card help click listener to show explanatory information via Markup Screen.
 */
class NyDebitHelpClickListener implements View.OnClickListener {
  final PrepareSelectMethodFragment fragment;

  NyDebitHelpClickListener(PrepareSelectMethodFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    TypedText typedText = new TypedText("", this.fragment.getResources().getString(R.string.local_ny_help_debit));
    FormHelper.showMarkupScreen(this.fragment.getActivity(), typedText, null);
  }
}
