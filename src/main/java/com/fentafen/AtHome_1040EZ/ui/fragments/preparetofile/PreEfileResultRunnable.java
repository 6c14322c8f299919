/*
 * Handles the diagnostics result from DirectFilingTask. It hides the loading view, then either
 * shows the diagnostics message in an alert or, when the message is empty, finishes the activity
 * with RESULT_OK and a "classname" extra naming PreparePreEfileFragment.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.app.Activity;
import android.content.Intent;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class PreEfileResultRunnable implements Runnable
{
	final DirectFilingTask parentTask;
	private final String errorMessage;

	PreEfileResultRunnable(DirectFilingTask parentTask, String errorMessage)
	{
		this.parentTask = parentTask;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run()
	{
		try
		{
			parentTask.fragment.hideLoading();

			// Any non-empty diagnostics message stops the flow at the alert, and any exception on
			// either path is logged.
			if (!AppUtils.isEmpty(errorMessage))
			{
				AppUtils.showAlertDialog(parentTask.fragment.getString(R.string.error_text), errorMessage,
						parentTask.fragment.getActivity());
			}
			else
			{
				Intent mIntent = new Intent();
				mIntent.putExtra("classname", PreparePreEfileFragment.class.getName());
				parentTask.fragment.getActivity().setResult(Activity.RESULT_OK, mIntent);
				parentTask.fragment.getActivity().finish();
			}
		}
		catch (Exception e)
		{
			ErrorLogger.logException(e);
		}
	}
}
