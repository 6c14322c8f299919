package com.fentafen.AtHome_1040EZ.ui.fragments.personalinfo;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.type.Segment;
import com.fentafen.AtHome_1040EZ.ui.FieldEventCallback;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Callback for field events on the personal info form.
 */
class PersonalInfoFieldListener implements FieldEventCallback {
    
    final PersonalInfoFragment fragment;
    
    PersonalInfoFieldListener(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean isValueAllowed(String tag) {
        
        // Every other tag, and a null tag, is allowed. With no answer store the parent question
        // also stays allowed.
        boolean isValidField = true;
        if (tag != null) {
            // the "parent living" question depends on the taxpayer's age
            if(tag.equals("taxpayerParentLiving")) {
                // get the taxpayer birthdate
                AnswerStore store = AppState.getInstance().getAppData().getAnswerStore();
                if (store != null) {
                    String taxPayerBirthDatePath = "GL/GLPERSONALINFO/TAXPAYER/DOB";
                    String birthDate = store.getValue(taxPayerBirthDatePath);
                    if(!AppUtils.isEmpty(birthDate)) {
                        // Age is measured at 12/31 of the tax year from settings.
                        long taxYearEnd = AppUtils.parseDateMillis("12/31/" + AppState.getInstance().getSettings().getCurrentTaxYear());
                        long birthDateOf = AppUtils.parseDateMillis(birthDate);
                        // 31536000000 ms is 365 days, so 19 of them come to 6935 days. Leap days
                        // are ignored, so the limit is reached a few days before the actual 19th
                        // birthday.
                        if ((taxYearEnd - birthDateOf) >= (31536000000L * 19L)) {
                            // not allowed when the taxpayer is 19 or older at year end
                            isValidField = false;
                        }
                        
                    } else {
                        
                        // if birth date is missing, can't be valid
                        isValidField = false;
                    }
                }
            }
            
        }
        
        return isValidField;
    }
    @Override
    public boolean shouldApplyItem(Segment item) {
        // Segments are applied only in reload mode.
        return fragment.reloadOnCreate;
    }
    @Override
    public String formatValue(String tag, String value, String format) {
        // A null return applies no custom formatting.
        return null;
    }
    @Override
    public void onFieldUpdated(FormField field) {

        // Every field update sets confirming-back, even when the path is empty.
        fragment.setConfirmingBack();
        String path = field.getPath();
        if (!AppUtils.isEmpty(path)) {
            if (fragment.reloadOnCreate) {
                
                // if the filing status is answered again in reload mode, the spouse
                // questions have to be completed again
                String filingStatus = "GL/GLFILINGSTATUS/FS";
                if (path.equals(filingStatus)) {
                    
                    // turn off extra load mode
                    fragment.reloadOnCreate = false;
                
                    if (TaxReturnHelper.getFilingStatusCode().equals("2")) {
                        
                        // clear the completion of the spouse "more about you" question
                        FormHelper.getQuestion("spouseMoreAboutYou").setComplete(false);
                        
                        // clear the completion of the spouse unique situations question
                        FormHelper.getQuestion("spouseUniqueSituations").setComplete(false);
                    }
                }
            }
        }
    }
    @Override
    public void onFieldCleared(FormField field) {
        

        // Only clearing a field whose action starts with "form:" marks the fragment for refresh.
        if (field.getAction().startsWith("form:")) {
            fragment.needsRefresh = true;
            
        }            
      
    }

}
