/*
 * Runs on the main thread after PopulateSsnTask saves an income form; it hides the loader and
 * decides whether the return is disqualified. A non-empty section description from FormHelper
 * disqualifies at once. Otherwise, for W-2s only, it checks the box 12 codes, then several states
 * on this W-2, then Kentucky or Minnesota state amounts due over 500, stopping at the first hit. A
 * disqualification opens DisqualificationFragment in BlockActivity. Otherwise it may open the OCR
 * congratulations or additional 1095 screens, then finishes the activity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.GroupRecord;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.aca.Additional1095Fragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.DisqualificationFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.ocr.OcrCongratsFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

//Checking for certain disqualifying factors before returning back to the Incomes list.
class DisqualificationCheckTask implements Runnable {
	/**
	 * The task that posted this one; its fragment supplies the form tag, record id, OCR flag and
	 * form controller.
	 */
	final PopulateSsnTask populateTask;
	
	DisqualificationCheckTask(final PopulateSsnTask populateTask) {
		this.populateTask = populateTask;
	}
	
	@Override
	public void run() {
		try {
			populateTask.fragment.hideLoading();
			
			// sb collects the text sent as the omniture_tacking extra. It stays empty for box 12
			// and multi-state disqualifications, which only set the flag.
			StringBuilder sb = new StringBuilder();
			String omnitureTracking = FormHelper.describeSections(populateTask.fragment.formController);
			boolean disqualification = !AppUtils.isEmpty(omnitureTracking);
			
			if (disqualification) {
				sb.append(omnitureTracking);
			} else if (populateTask.fragment.formTag.equalsIgnoreCase("W2")) {
				// Check box 12 codes other than DD.
				if (!disqualification) {
					String box12CodeA = FormHelper.getFieldValue("box12CodeA");
					
					// Each of the four codes is checked on its own and empty codes are skipped.
					// For example, A set to DD and B set to C disqualifies, while dd alone passes
					// because case is ignored.
					if (!AppUtils.isEmpty(box12CodeA) && !box12CodeA.equalsIgnoreCase("DD")) {
						disqualification = true;
					}
					
					String box12CodeB = FormHelper.getFieldValue("box12CodeB");
					
					if (!AppUtils.isEmpty(box12CodeB) && !box12CodeB.equalsIgnoreCase("DD")) {
						disqualification = true;
					}
					
					String box12CodeC = FormHelper.getFieldValue("box12CodeC");
					
					if (!AppUtils.isEmpty(box12CodeC) && !box12CodeC.equalsIgnoreCase("DD")) {
						disqualification = true;
					}
					
					String box12CodeD = FormHelper.getFieldValue("box12CodeD");
					
					if (!AppUtils.isEmpty(box12CodeD) && !box12CodeD.equalsIgnoreCase("DD")) {
						disqualification = true;
					}
				}
				
				// Check for multiple states.
				if (!disqualification) {
					Iterable<GroupRecord> w2s = AppState.getInstance().getAppData().getAnswerStore().findRecords("GLW2");
					// state holds the last non-empty ST_NAME seen on the W-2 whose record id
					// matches the fragment's recId. For example, NY, then blank, then NY passes,
					// while NY then NJ disqualifies.
					String state = "";
					
					for (GroupRecord w2 : w2s) {
						if (Integer.toString(w2.getRecId()).equals(populateTask.fragment.recId)) {
							for (GroupRecord stateInfo : w2.findGroups("GLW2_STATEINFO")) {
								String nextState = stateInfo.getValue("ST_NAME");
								
								if (!AppUtils.isEmpty(nextState)) {
									if (state.length() > 0) {
										if (!nextState.equals(state)) {
											disqualification = true;
										}
									}
									
									state = nextState;
								}
							}
						}
					}
				}
				
				// Check for state limits on the amount owed.
				if (!disqualification) {
					// The amount must exceed 500, so 500 passes and 501 disqualifies. KY is tested
					// first, so at most one message is appended.
					if (TaxReturnHelper.getFilingState().equalsIgnoreCase("KY")
							&& TaxReturnHelper.getStateAmountDueValue() > 500) {
						sb.append(AppUtils.getStringResource("KYOwe500"));
						disqualification = true;
					} else if (TaxReturnHelper.getFilingState().equalsIgnoreCase("MN")
							&& TaxReturnHelper.getStateAmountDueValue() > 500) {
						sb.append(AppUtils.getStringResource("MNOwe500"));
						disqualification = true;
					}
				}
			}
			
			if (disqualification) {
				// On this path the reason extra is always the generic income disqualification
				// string; any specific text travels in sb.
				populateTask.fragment.startActivity(new Intent(populateTask.fragment.getActivity(), BlockActivity.class).putExtra("classname", DisqualificationFragment.class.getName()).putExtra("omniture_tacking", sb.toString()).putExtra("reason", AppUtils.getStringResource("genericIncomeDisqualification")).putExtra("calledFrom", FormHelper.getCalledFrom()));
				// The fragment is marked for refresh, and unlike the other branch the activity is
				// left open.
				populateTask.fragment.needsRefresh = true;
			} else {
				// Launch the OCR results window if we flagged the W-2 as being collected via OCR.
				if (populateTask.fragment.ocrSuccess) {
					// Only when this is the only W-2.
					if (TaxReturnHelper.countW2s() == 1) {
						// Started from the host activity, which the finish call below closes right
						// after.
						populateTask.fragment.getActivity().startActivity(new Intent(populateTask.fragment.getActivity(), BlockActivity.class).putExtra("classname", OcrCongratsFragment.class.getName()).putExtra("fromOCR", true));
					}
				}
				
				// A 1095A form opens Additional1095Fragment, and this can happen in the same pass
				// as the OCR screen, before the finish call.
				if (populateTask.fragment.formTag.equalsIgnoreCase("1095A")) {
					populateTask.fragment.startActivity(new Intent(populateTask.fragment.getActivity(), BlockActivity.class).putExtra("classname", Additional1095Fragment.class.getName()));
				}
				
				populateTask.fragment.getActivity().finish();
			}
		} catch (Exception e) {
			// Exceptions are only logged; if one occurs after hideLoading, the screen stays open
			// with no dialog.
			ErrorLogger.logException(e);
		}
	}
}
