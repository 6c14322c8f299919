/*
 * Dialog that shows a spinning progress indicator on a transparent window with no title, which the
 * user cannot dismiss.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fentafen.AtHome_1040EZ.R;

public class LoadingDialogFragment extends DialogFragment
{
	private View progressView;
    private boolean cancelable = false;
    private int layoutId = R.layout.fragment_loading_dialog;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Remove the title bar and make the dialog background transparent
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background leaves only the inflated layout visible. The title feature is
        // requested first because window features must be set before content is added.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

	    //Inflate the layout
	    progressView = inflater.inflate(layoutId, container);
	    View wait = progressView.findViewById(R.id.progress_circle);
	    if (wait != null) {
	        Animation alphaAnim =  AnimationUtils.loadAnimation(getActivity(), R.anim.clockwise_rotation);
	        // Repeats forever, so the spinner keeps turning until the dialog goes away. A layout
	        // without this view simply shows no animation.
	        alphaAnim.setRepeatCount(Animation.INFINITE);
	        wait.startAnimation(alphaAnim);
	    }
        
        return progressView;
	}

    /** {@inheritDoc} */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here because the dialog exists by this point. The cancelable field stays false in
        // this class, so back presses and outside taps do not close the dialog.
        getDialog().setCancelable(cancelable);
    }

}
