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
    this.fragment.introLayout.setVisibility(View.GONE);
    this.fragment.noticeLayout.setVisibility(View.GONE);
    this.fragment.acknowledgeLayout.setVisibility(View.GONE);
    this.fragment.pinLayout.setVisibility(View.GONE);
    this.fragment.pinHintLayout.setVisibility(View.GONE);
    this.fragment.dateLayout.setVisibility(View.GONE);
    this.fragment.footerLayout.setVisibility(View.GONE);
  }
}
