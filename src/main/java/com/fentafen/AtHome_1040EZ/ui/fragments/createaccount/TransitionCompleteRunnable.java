/*
 * Clears the filing session for the fragment's activity; TransitionCompleteFragment runs it on a
 * background thread.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import com.fentafen.AtHome_1040EZ.filing.SessionReset;

class TransitionCompleteRunnable implements Runnable
{
    final TransitionCompleteFragment fragment;
    TransitionCompleteRunnable(TransitionCompleteFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public void run()
    {
        SessionReset.clearSession(fragment.getActivity());
    }
}
