/*
 * Runnable that calls ServiceFacade.refreshAll with the application-wide context, so it holds no
 * activity reference.
 */
package com.fentafen.AtHome_1040EZ.util;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;

class SignOutAction implements Runnable
{
	@Override
	public void run()
	{
		ServiceFacade.refreshAll(TaxPrepMobileApplication.getAppContext());
	}
}
