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
    this.fragment.introLayout.setVisibility(View.VISIBLE);
    this.fragment.noticeLayout.setVisibility(View.VISIBLE);
    this.fragment.acknowledgeLayout.setVisibility(View.VISIBLE);
    this.fragment.pinLayout.setVisibility(View.VISIBLE);
    this.fragment.pinHintLayout.setVisibility(View.VISIBLE);
    this.fragment.dateLayout.setVisibility(View.VISIBLE);
    this.fragment.footerLayout.setVisibility(View.VISIBLE);
  }
}
