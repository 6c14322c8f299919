/*
 * Click listener for PreparePreEfileFragment that sets the four filing-choice buttons and the
 * three related views to GONE, so none of them take up layout space. PreEfileShowClickListener
 * makes the same seven views visible again.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.view.View;

/**
 * PreparePreEfileFragment click listener that hides the panel sections.
 */
class PreEfileHideClickListener implements View.OnClickListener {
  final PreparePreEfileFragment fragment;

  PreEfileHideClickListener(PreparePreEfileFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    this.fragment.spouseFiledButton.setVisibility(View.GONE);
    this.fragment.taxpayerDidFileButton.setVisibility(View.GONE);
    this.fragment.neitherFiledButton.setVisibility(View.GONE);
    this.fragment.separatelyFiledButton.setVisibility(View.GONE);
    this.fragment.neitherFiledView.setVisibility(View.GONE);
    this.fragment.separatelyFiledView.setVisibility(View.GONE);
    this.fragment.taxpayerFiledView.setVisibility(View.GONE);
  }
}
