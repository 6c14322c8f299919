/*
 * Click listener for PreparePreEfileFragment that makes the four filing-choice buttons and their
 * three related views VISIBLE. It undoes PreEfileHideClickListener, which sets exactly the same
 * seven fields to GONE, so the two listeners must list the same views to stay in step.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.view.View;

/**
 * PreparePreEfileFragment click listener that shows the panel sections.
 */
class PreEfileShowClickListener implements View.OnClickListener {
  final PreparePreEfileFragment fragment;

  PreEfileShowClickListener(PreparePreEfileFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    this.fragment.spouseFiledButton.setVisibility(View.VISIBLE);
    this.fragment.taxpayerDidFileButton.setVisibility(View.VISIBLE);
    this.fragment.neitherFiledButton.setVisibility(View.VISIBLE);
    this.fragment.separatelyFiledButton.setVisibility(View.VISIBLE);
    this.fragment.neitherFiledView.setVisibility(View.VISIBLE);
    this.fragment.separatelyFiledView.setVisibility(View.VISIBLE);
    this.fragment.taxpayerFiledView.setVisibility(View.VISIBLE);
  }
}
