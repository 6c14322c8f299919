package com.fentafen.AtHome_1040EZ.ui.fragments.baseutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by registerCloseReceiver for CLOSE_RELATED_ACTIVITY: finishes the fragment's
 * activity when a later screen of the flow takes over.
 */
class CloseRelatedActivityReceiver extends BroadcastReceiver {
	final BaseFragment fragment;

	CloseRelatedActivityReceiver(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.getActivity() != null) {
			fragment.getActivity().finish();
		}
	}
}
