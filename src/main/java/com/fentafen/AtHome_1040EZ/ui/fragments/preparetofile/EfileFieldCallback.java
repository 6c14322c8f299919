/*
 * Supplies the field rules for the electronic filing form of PrepareEfileFragment. It never
 * applies segment items, restricts one value by refund status and payment method, and validates
 * Massachusetts name and SSN fields as well as all-zero PINs. formatValue returns an error message
 * string for a failed check and null when the value passes. onFieldUpdated and onFieldCleared push
 * edits back into the fragment's saved state and its refresh flag.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.type.Segment;
import com.fentafen.AtHome_1040EZ.ui.FieldEventCallback;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Form event callback for the Electronic Filing form.
 */
class EfileFieldCallback implements FieldEventCallback {
  final PrepareEfileFragment fragment;

  EfileFieldCallback(PrepareEfileFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public boolean shouldApplyItem(Segment segment) {
    return false;
  }

  @Override
  public boolean isValueAllowed(String value) {
    // The value stateAwAgree is only allowed when the state return is in "owe" status and the
    // stored payment method does not contain "Check". For example, "Direct" with status "owe"
    // passes, while any status other than "owe" fails.
    if (value.equals("stateAwAgree")) {
      if (TaxReturnHelper.getStateRefundStatus().equals("owe")
          && AppState.getInstance().getAppData().getAnswerStore()
              .getValue("EF/FDEFILE/PAYMENT_METHOD").indexOf("Check") <= -1) {
        return true;
      }
      return false;
    }
    return true; // default is always true
  }

  @Override
  public String formatValue(String value, String processedValue, String defaultValue) {
    // An empty field path skips every check and returns null.
    if (!AppUtils.isEmpty(processedValue)) {
      // For MA filers, the taxpayer and spouse first name, last name and SSN fields are each
      // compared case-insensitively with the matching federal value. A mismatch returns its own
      // error resource before the zero-PIN check runs.
      if (TaxReturnHelper.getFilingState().equals("MA")) {
        if (processedValue.equals("EF/MAEFILE/T_FNAME")) {
          if (!defaultValue.equalsIgnoreCase(TaxReturnHelper.getDisplayName("taxpayer"))) {
            return AppUtils.getStringResource("MATPFedFirstNameNotMatch");
          }
        } else if (processedValue.equals("EF/MAEFILE/T_LNAME")) {
          if (!defaultValue.equalsIgnoreCase(TaxReturnHelper.getTitle("taxpayer"))) {
            return AppUtils.getStringResource("MATPFedLastNameNotMatch");
          }
        } else if (processedValue.equals("EF/MAEFILE/T_SSN")) {
          if (!defaultValue.equalsIgnoreCase(TaxReturnHelper.getRawValue("taxpayer"))) {
            return AppUtils.getStringResource("MATPFedSSNNotMatch");
          }
        } else if (processedValue.equals("EF/MAEFILE/S_FNAME")) {
          if (!defaultValue.equalsIgnoreCase(TaxReturnHelper.getDisplayName("spouse"))) {
            return AppUtils.getStringResource("MASPFedFirstNameNotMatch");
          }
        } else if (processedValue.equals("EF/MAEFILE/S_LNAME")) {
          if (!defaultValue.equalsIgnoreCase(TaxReturnHelper.getTitle("spouse"))) {
            return AppUtils.getStringResource("MASPFedLastNameNotMatch");
          }
        } else if (processedValue.equals("EF/MAEFILE/S_SSN")) {
          if (!defaultValue.equalsIgnoreCase(TaxReturnHelper.getRawValue("spouse"))) {
            return AppUtils.getStringResource("MASPFedSSNNotMatch");
          }
        }
      }

      // A value of exactly five zeros is rejected. The message depends on whether the path belongs
      // to the spouse (matched under either spelling) and on whether it ends in "/PIN".
      if (defaultValue.equals("00000")) {
        if (processedValue.contains("SPOUSE_SIGNATURE_DETAILS") || processedValue.contains("SPOUSESIGNATUREDETAILS")) {
          if (processedValue.endsWith("/PIN")) {
            return AppUtils.getStringResource("SPefilePinCannotBeZeros");
          }
          return AppUtils.getStringResource("SPefilePriorYearPinCannotBeZeros");
        } else {
          if (processedValue.endsWith("/PIN")) {
            return AppUtils.getStringResource("efileNewPinCannotBeZeros");
          }
          return AppUtils.getStringResource("efilePinCannotBeZeros");
        }
      }
    }
    return null; // No error
  }

  @Override
  public void onFieldUpdated(FormField field) {
    // Copies the new value to the state path, then asks to confirm leaving without saving.
    this.fragment.saveFieldForState(field, field.getValue());

    this.fragment.setConfirmingBack();
  }

  @Override
  public void onFieldCleared(FormField field) {
    // Only actions with the "form:" prefix mark the fragment for a refresh.
    if (field.getAction().startsWith("form:")) {
      this.fragment.needsRefresh = true;
    }
  }
}
