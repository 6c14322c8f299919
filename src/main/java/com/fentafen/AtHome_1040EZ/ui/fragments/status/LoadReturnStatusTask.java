/*
 * Background load of the return list: it fetches items through ServiceFacade into the fragment's
 * returns, then posts UpdateStatusViewTask to apply them to the views.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;

class LoadReturnStatusTask implements Runnable
{

     final StatusOfReturnFragment fragment;

        LoadReturnStatusTask(StatusOfReturnFragment _fragment)
        {
           fragment=_fragment;
        }

        @Override
        public void run()
        {
            // On any exception the error is logged and the update task is still posted, so
            // the loading indicator is hidden.
            try
            {
                fragment.returns = ServiceFacade.loadItems(fragment.getActivity());
                TaxPrepMobileApplication.post(new UpdateStatusViewTask(this));
            }

            catch (Exception e)
            {
                ErrorLogger.logException(e);
                TaxPrepMobileApplication.post(new UpdateStatusViewTask(this));
            }
            }
        }
