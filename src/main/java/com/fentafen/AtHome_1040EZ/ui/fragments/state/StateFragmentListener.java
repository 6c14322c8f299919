/*
 * Field callback for StateFragment that feeds form events back into the fragment's state and
 * checks two state-specific field values. Whether items are applied follows the fragment's
 * reloadOnCreate flag. Any field update marks the fragment as confirming Back, and clearing a field
 * whose action begins with form: sets reloadPending.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.type.Segment;
import com.fentafen.AtHome_1040EZ.ui.FieldEventCallback;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class StateFragmentListener implements FieldEventCallback {

    private final StateFragment fragment;

    StateFragmentListener(StateFragment fragment) { this.fragment = fragment; }

    @Override
    public boolean shouldApplyItem(Segment item) {
        return fragment.reloadOnCreate;
    }

    @Override
    public boolean isValueAllowed(String value) {
        return true;
    }

    @Override
    public String formatValue(String formId, String fieldId, String value) {
        String result = null;
        if (!AppUtils.isEmpty(fieldId)) {
            // Net effect: 25, 50, 75 and 100 all pass whatever the filing status is. Any other
            // value, such as 30, returns the azIncreasedExciseTaxCredit message.
            if (fieldId.equals("AZ/AZ140/IETCLAIM_DOL")) {
                int creditPercent = AppUtils.parseIntSafe(value);
                if (!TaxReturnHelper.getFilingStatusCode().equals("1")
                        || (creditPercent != 25 && creditPercent != 50)) {
                    if (creditPercent == 25 || creditPercent == 50
                            || creditPercent == 75 || creditPercent == 100) {
                        // accepted value
                    } else {
                        result = AppUtils.getStringResource("azIncreasedExciseTaxCredit");
                    }
                }
            } else if (fieldId.equals("OK/OK511/SPOUSE/INT_IN")) {
                int taxpayer = AppUtils.parseIntSafe(AppState.getInstance().getAppData().getAnswerStore()
                        .getValue("OK/OK511/TAXPAYER/INT_IN"));
                int spouse = AppUtils.parseIntSafe(value);
                int combinedInterest = taxpayer + spouse;
                // Example: a taxpayer value of 150 and a spouse value of 60 make 210, which is
                // over 200, so the okCombinedInterestExclusion message is returned. A total of
                // exactly 200 passes.
                if (combinedInterest > 200) {
                    result = AppUtils.getStringResource("okCombinedInterestExclusion");
                }
            }
        }
        // Null means no message. Fields other than the two checked above always get null.
        return result;
    }

    @Override
    public void onFieldUpdated(FormField field) {
        fragment.setConfirmingBack();
    }

    @Override
    public void onFieldCleared(FormField field) {
        if (field.getAction().startsWith("form:")) {
            fragment.reloadPending = true;
        }
    }
}
