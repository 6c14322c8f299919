/*
 * Ends the segment form's activity with RESULT_OK and an empty intent; setResult comes before
 * finish so the result reaches the caller.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.app.Activity;
import android.content.Intent;

class SegmentFormFinishTask implements Runnable {

    final SegmentFormFragment fragment;

    SegmentFormFinishTask(SegmentFormFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // Finish form, result OK
        fragment.getActivity().setResult(Activity.RESULT_OK,
                new Intent());
        fragment.getActivity().finish();
    }
}
