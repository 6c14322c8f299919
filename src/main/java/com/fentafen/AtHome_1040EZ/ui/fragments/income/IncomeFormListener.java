/*
 * Field callbacks for IncomeFormFragment. Values are left unformatted and always allowed, and
 * clearing a field whose action starts with form: flags the fragment for refresh. Each update
 * marks the fragment as confirming back. For FD1098T forms, an update recomputes the expense and
 * paid totals from the fields that feed them; for W-2s, entering a state name on this record
 * schedules a delayed scroll.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.ui.FieldEventCallback;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.type.Segment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

// Listener for the fragment.
class IncomeFormListener implements FieldEventCallback {
	final IncomeFormFragment fragment;
	
	IncomeFormListener(final IncomeFormFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public String formatValue(final String id, final String path, final String value) {
		// do nothing
		return null;
	}
	
	@Override
	public boolean isValueAllowed(final String value) {
		// default if not handled
		return true;
	}
	
	@Override
	public void onFieldCleared(final FormField field) {
		// For example, an action of form:W2 sets needsRefresh, while any other action leaves it as
		// it was.
		if (field.getAction().startsWith("form:")) {
			fragment.needsRefresh = true;
		}
	}
	
	@Override
	public void onFieldUpdated(final FormField field) {
		if (fragment.formTag.equalsIgnoreCase("FD1098T")) {
			String id = field.getId();
			
			// Fields with no id cannot match a total, so the method marks the form as
			// changed and returns.
			if (AppUtils.isEmpty(id)) {
				fragment.setConfirmingBack();
				return;
			}
			
			if (id.equals("tuitionAndFees") ||
					id.equals("reqCourseMaterials") ||
					id.equals("otherCourseMaterials")) {
				// A change to any of the three sources refreshes both expenseTotal and
				// educationExpenses from the same fields.
				FormHelper.updateTotal(new String[] {"tuitionAndFees", "reqCourseMaterials", "otherCourseMaterials"}, "expenseTotal");
				FormHelper.updateTotal(new String[] {"tuitionAndFees", "reqCourseMaterials", "otherCourseMaterials"}, "educationExpenses");
			} else if (id.equals("loans") ||
					id.equals("yourFunds") ||
					id.equals("grantsAndScholarships")) {
				FormHelper.updateTotal(new String[] {"loans", "yourFunds", "grantsAndScholarships"}, "paidTotal");
			}
		} else if (fragment.formTag.equalsIgnoreCase("W2")) {
			// The template gets this record's id; for example, recId 4 gives
			// GL/GLW2[@RECID=4]/GLW2_STATEINFO/ST_NAME, which must equal the field path exactly.
			String statePath = "GL/GLW2[@RECID={recId}]/GLW2_STATEINFO/ST_NAME".replace("{recId}", fragment.recId);
			
			if (field.getPath().equals(statePath) && !AppUtils.isEmpty(field.getValue())) {
				// Scroll the form after a short delay.
				TaxPrepMobileApplication.runOnMainThreadDelayed(new DelayedFormUpdate(this), 100);
			}
		}
		
		// Reached by every update except the empty-id return above, which makes the same call
		// itself.
		fragment.setConfirmingBack();
	}

	@Override
	public boolean shouldApplyItem(final Segment item) {
		// Segments are applied only when the fragment was set to reload on create.
		return (fragment.reloadOnCreate);
	}
}
