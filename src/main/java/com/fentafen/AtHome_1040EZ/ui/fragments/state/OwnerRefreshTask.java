/*
 * Runnable that asks TaxReturnHelper to send the state-availability opt-in with the value true,
 * using the activity reached through the owning ConfirmWaitTask's chain of task references.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;

class OwnerRefreshTask implements Runnable
{


      final ConfirmWaitTask owner;

        OwnerRefreshTask(com.fentafen.AtHome_1040EZ.ui.fragments.state.ConfirmWaitTask ownerthis)
        {
             owner= ownerthis;
        }

        @Override
        public void run()
        {
            TaxReturnHelper.sendStateAvailabilityOptin(owner.task.fragment.getActivity(), true);
        }

    }
