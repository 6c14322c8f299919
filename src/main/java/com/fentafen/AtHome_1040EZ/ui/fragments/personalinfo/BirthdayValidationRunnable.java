/*
 * Posted by PersonalInfoLoadRunnable, this decides where the personal info flow goes next. It
 * gathers disqualifying reasons into one comma-separated string: first the form sections'
 * description, then a taxpayer birth date outside the settings range, then the same check for the
 * spouse when the filing status code is "2". Any reason opens DisqualificationFragment. Otherwise
 * the answers are marked complete, and the flow either closes or moves on to state questions.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.personalinfo;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.ApplicationSettings;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.DisqualificationFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.state.StateQuestionsFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Validate the birthdays, then start the necessary flow.
 */
class BirthdayValidationRunnable implements Runnable {

    /**
     * Gives access to the fragment whose controller, flags and activity this check reads and
     * updates.
     */
    final PersonalInfoLoadRunnable loadRunnable;

    BirthdayValidationRunnable(PersonalInfoLoadRunnable loadRunnable) {
        this.loadRunnable = loadRunnable;
    }

    @Override
    public void run() {
        
        final String BDAY = "MinBirthday";
        final String MAX_BDAY = "MaxBirthday";

        try {
            // Loading is hidden before any check can throw, because the catch below only logs the
            // exception.
            loadRunnable.fragment.hideLoading();
            
            // collect any disqualifying reasons
            StringBuilder disqualifyingReasons = new StringBuilder();
            
            // reasons reported by the form sections
            String sections = FormHelper.describeSections(loadRunnable.fragment.formController);
            
            if (!AppUtils.isEmpty(sections)) {
                disqualifyingReasons.append(sections);
            }
            
            // validate the dates
            AnswerStore formStore = AppState.getInstance().getAppData().getAnswerStore();
            ApplicationSettings settings = AppState.getInstance().getSettings();
            
            // check myself
            String dob = formStore.getValue("GL/GLPERSONALINFO/TAXPAYER/DOB");
            // Both bounds are compared in epoch milliseconds: a date before getBirthDateMillis
            // adds the MinBirthday text, a date after getStartDateMillis adds the MaxBirthday
            // text, and a date between them adds nothing.
            long birthdate = AppUtils.parseDateMillis(dob);
            
            if (birthdate < settings.getBirthDateMillis()) {
                // The separator is added only when something precedes it, so a sections value of
                // "A" plus a too-early birth date gives "A, " followed by the MinBirthday text.
                if (disqualifyingReasons.length() > 0) {
                    disqualifyingReasons.append(", ");
                }
                disqualifyingReasons.append(AppUtils.getStringResource(BDAY));

            } else if (birthdate > settings.getStartDateMillis()) {
                if (disqualifyingReasons.length() > 0) {
                    disqualifyingReasons.append(", ");
                }
                disqualifyingReasons.append(AppUtils.getStringResource(MAX_BDAY));
            }
            
            // check my spouse
            if (TaxReturnHelper.getFilingStatusCode().equals("2")) {
                // Spouse dates are checked only for filing status code "2", against the same
                // bounds, using the Spouse string resources.
                String sdob = formStore.getValue("GL/GLPERSONALINFO/SPOUSE/DOB");
                long sbirthdate = AppUtils.parseDateMillis(sdob);
                
                if (sbirthdate < settings.getBirthDateMillis()) {
                    if (disqualifyingReasons.length() > 0) {
                        disqualifyingReasons.append(", ");
                    }
                    disqualifyingReasons.append(AppUtils.getStringResource("SpouseMinBirthday"));
                }
                else if (sbirthdate > settings.getStartDateMillis()) {
                    if (disqualifyingReasons.length() > 0) {
                        disqualifyingReasons.append(", ");
                    }
                    disqualifyingReasons.append(AppUtils.getStringResource("SpouseMaxBirthday"));
                }
            }
            
            // The same joined string goes into both the omniture_tacking and reason extras.
            if (disqualifyingReasons.length() > 0) {

                // show the disqualification screen with the collected reasons
                loadRunnable.fragment.startActivity(new Intent(loadRunnable.fragment.getActivity(), BlockActivity.class)
                        .putExtra("classname", DisqualificationFragment.class.getName())
                        .putExtra("omniture_tacking", disqualifyingReasons.toString())
                        .putExtra("reason", disqualifyingReasons.toString())
                        .putExtra("calledFrom", "personalinfo"));
                
                // insure the fields are reloaded
                loadRunnable.fragment.needsRefresh = true;

            } else {

                // mark the personal info as answered
                AppState.getInstance().getAppData().getAnswerStore().markComplete("1");

                // fromDrawer comes from the launching intent; when it is set, the activity just
                // closes instead of opening the state questions screen.
                if (loadRunnable.fragment.fromDrawer) {
                    loadRunnable.fragment.getActivity().finish();
                } else {
                    loadRunnable.fragment.startActivity(new Intent(loadRunnable.fragment.getActivity(), BlockActivity.class)
                            .putExtra("classname", StateQuestionsFragment.class.getName()));

                    // insure the fields are reloaded
                    loadRunnable.fragment.needsRefresh = true;
                }
            }
        } catch (Exception ex) {
            // Failures are only logged, so a failure before navigation leaves the user on the form
            // with no new screen opened.
            ErrorLogger.logException(ex);
        }
    }
}
