/*
 * Handles a tap on a form row's delete control by removing the record at recordIndex. When the
 * filing state is NJ and the form is a 1099INT, it also removes the linked NJ interest record and
 * lowers the interest count. After a successful delete it refreshes the list, shows the loader and
 * runs the fragment's refreshTask on a new thread. A failed delete shows an alert instead.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.view.View;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.GroupRecord;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class DeleteFormListener implements View.OnClickListener {
	private final String formName;
	private final int recordIndex;
	final IncomeFragment fragment;
	
	DeleteFormListener (final IncomeFragment fragment, final int rIndex, final String formName) {
		this.fragment = fragment; 
		recordIndex = rIndex;
		this.formName = formName;
	}
	
	@Override
	public void onClick(final View v) {
		String rIndex = String.valueOf(recordIndex);
		// removeRecord is given the record index, and its result decides whether the delete went
		// through.
		if (TaxReturnHelper.removeRecord(rIndex)) {
			
			String state = TaxReturnHelper.getFilingState();
			
			if (!AppUtils.isEmpty(state)) {
				
				if (state.equals("NJ") && formName.equals("1099INT")) {
					
					AnswerStore answers = AppState.getInstance().getAppData().getAnswerStore();
					Iterable<GroupRecord> interestRecords = answers.findRecords("NJ1040_INTEREST_RFG");
					
					for (GroupRecord interestRecord : interestRecords) {
						// recId is the interest record's own id, used for removal, while its
						// RECINDEX value is what gets matched against the deleted form's index.
						String recId = Integer.toString(interestRecord.getRecId());
						
						// Decrement the interest count and drop the record whose index matches.
						if (interestRecord.getValue("RECINDEX").equals(rIndex)) {
							
							String path = "NJ/NJ1040/NJ1040_INTEREST_RFG_COUNT";
							// For example, a count of 3 becomes 2. The break means only the first
							// interest record with a matching RECINDEX is handled.
							int namePropsCount = answers.getInt(path);
							answers.setValue(path, Integer.toString(namePropsCount - 1));
							
							TaxReturnHelper.removeRecord(recId);
							break;
						}
					}
				}
			}

			// Refresh the list.
			fragment.refreshForms();
			
			// Reload the forms.
			fragment.showLoading();
			// showLoading runs first so the loader is visible while refreshTask works on its own
			// thread.
			new Thread(fragment.refreshTask).start();
		} else {
			AppUtils.showAlertDialog(null, fragment.getString(R.string.error_deleting_form), fragment.getActivity());
		}
	}
}
