/*
 * Handles upload outcome messages for the tutorial fragment. On code 9 it takes the last GLW2
 * record in the answer store and fills in its owner and box 14 fields. It copies SSN, name and
 * address from that record into the taxpayer's or spouse's personal info where those are missing.
 * It then opens the income form in a new BlockActivity with OCR flags and a mapping for that
 * record, and finishes the current activity. On code 10 it shows an error dialog.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.GroupRecord;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeFormFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

class UploadResultHandler extends Handler
{
    final OcrTutorialFragment tutorialFragment;

    UploadResultHandler(OcrTutorialFragment f)
    {
        tutorialFragment = f;
    }

    @Override
    public void handleMessage(Message msg)
    {
        try
        {
            // The codes equal the fragment's uploadSuccessMessage and uploadFailMessage; any other
            // code is ignored.
            switch (msg.what)
            {
                case 9:
                {
                    tutorialFragment.hideLoading();
    
                    // The fragment's filing status is stored before the W-2 record is read or
                    // edited.
                    TaxReturnHelper.setFilingStatus(tutorialFragment.filingStatus);

                    AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
                    ArrayList<GroupRecord> groupRecords = answerStore.findRecords("GLW2");

                    // With two W-2 records on file this takes index 1. An empty list makes get(-1)
                    // throw, which the catch logs, and then no screen change happens.
                    GroupRecord w2Record = groupRecords.get(groupRecords.size() - 1);
                    int recId = w2Record.getRecId();
                    String parsedOwner = w2Record.getValue("OWNER");
                    // Owner code 1 means the taxpayer and 2 the spouse. It is written only when
                    // OCR left OWNER empty, so a parsed owner is kept.
                    String correctOwner = tutorialFragment.taxpayerW2 ? "1" : "2";
                    if (AppUtils.isEmpty(parsedOwner))
                        answerStore.setValue("GL/GLW2[@RECID=" + recId + "]/OWNER", correctOwner);

                    // Only the first GLW2_OTHERINFO group is copied into the MOBILE_BOX14 fields.
                    // All such groups are then removed from the record, so any further entries are
                    // not carried over.
                    ArrayList<GroupRecord> otherInfoRecs = w2Record.findGroups("GLW2_OTHERINFO");
                    if (otherInfoRecs.size() > 0)
                    {
                        String desc = otherInfoRecs.get(0).getValue("DESCRIPTION");
                        String amt = otherInfoRecs.get(0).getValue("AMOUNT");
                        if (!AppUtils.isEmpty(desc))
                            answerStore.setValue("GL/GLW2[@RECID=" + recId + "]/MOBILE_BOX14_DESC", desc);
                        if (!AppUtils.isEmpty(amt))
                            answerStore.setValue("GL/GLW2[@RECID=" + recId + "]/MOBILE_BOX14_AMOUNT", amt);
                        w2Record.removeGroups("GLW2_OTHERINFO");
                    }
                    
                    // Check for personal info
                    if (tutorialFragment.taxpayerW2)
                    {
                        // ========== Taxpayer's personal info
                        if (AppUtils.isEmpty(answerStore.getValue("GL/GLPERSONALINFO/TAXPAYER/SSN")))
                        {
                            String ddpSSN = w2Record.getValue("BD");
                            String w2SSN = w2Record.getValue("EMPLOYEESSN");
                            if (!AppUtils.isEmpty(ddpSSN))
                            {
                                answerStore.setValue("GL/GLPERSONALINFO/TAXPAYER/SSN", ddpSSN);
                                answerStore.save();
                            }
                            else if (!AppUtils.isEmpty(w2SSN))
                            {
                                answerStore.setValue("GL/GLPERSONALINFO/TAXPAYER/SSN", w2SSN);
                                answerStore.save();
                            }
                        }

                        // When required personal info is incomplete, the parsed name and address
                        // overwrite the stored ones unconditionally, including values that OCR
                        // left empty.
                        if (!TaxReturnHelper.hasRequiredPersonalInfo())
                        {
                            String parsedFirstName = w2Record.getValue("EMPLOYEEFIRSTNAME");
                            String parsedLastName = w2Record.getValue("EMPLOYEELASTNAME");
                            answerStore.setValue("GL/GLPERSONALINFO/TAXPAYER/NAME/FIRSTNAME", parsedFirstName);
                            answerStore.setValue("GL/GLPERSONALINFO/TAXPAYER/NAME/LASTNAME", parsedLastName);
    
                            String parsedAddress = w2Record.getValue("BE_ADDRESS");
                            String parsedCity = w2Record.getValue("BE_CITY");
                            String parsedState = w2Record.getValue("BE_STATE");
                            String parsedZip = w2Record.getValue("BE_ZIP");
    
                            // These address fields sit under the shared ADDRESS group, not under
                            // TAXPAYER, so the spouse branch writes the same fields.
                            answerStore.setValue("GL/GLPERSONALINFO/ADDRESS/ADDRESSLINE1", parsedAddress);
                            answerStore.setValue("GL/GLPERSONALINFO/ADDRESS/CITY", parsedCity);
                            answerStore.setValue("GL/GLPERSONALINFO/ADDRESS/STATE", parsedState);
                            answerStore.setValue("GL/GLPERSONALINFO/ADDRESS/ZIPCODE", parsedZip);
                        }
                    }
                    else // ========== Spouse's personal info
                    {
                        // Uses the same order as the taxpayer branch: BD first, then EMPLOYEESSN,
                        // and only when the spouse has no SSN yet.
                        if (AppUtils.isEmpty(answerStore.getValue("GL/GLPERSONALINFO/SPOUSE/SSN")))
                        {
                            String ddpSSN = w2Record.getValue("BD");
                            String w2SSN = w2Record.getValue("EMPLOYEESSN");
                            if (!AppUtils.isEmpty(ddpSSN))
                                answerStore.setValue("GL/GLPERSONALINFO/SPOUSE/SSN", ddpSSN);
                            else if (!AppUtils.isEmpty(w2SSN)) answerStore.setValue("GL/GLPERSONALINFO/SPOUSE/SSN", w2SSN);
                        }

                        // The same completeness check as above decides the spouse branch; when it
                        // fails, the spouse name and the shared address are overwritten.
                        if (!TaxReturnHelper.hasRequiredPersonalInfo())
                        {
                            String parsedFirstName = w2Record.getValue("EMPLOYEEFIRSTNAME");
                            String parsedLastName = w2Record.getValue("EMPLOYEELASTNAME");
                            answerStore.setValue("GL/GLPERSONALINFO/SPOUSE/NAME/FIRSTNAME", parsedFirstName);
                            answerStore.setValue("GL/GLPERSONALINFO/SPOUSE/NAME/LASTNAME", parsedLastName);
    
                            String parsedAddress = w2Record.getValue("BE_ADDRESS");
                            String parsedCity = w2Record.getValue("BE_CITY");
                            String parsedState = w2Record.getValue("BE_STATE");
                            String parsedZip = w2Record.getValue("BE_ZIP");
    
                            answerStore.setValue("GL/GLPERSONALINFO/ADDRESS/ADDRESSLINE1", parsedAddress);
                            answerStore.setValue("GL/GLPERSONALINFO/ADDRESS/CITY", parsedCity);
                            answerStore.setValue("GL/GLPERSONALINFO/ADDRESS/STATE", parsedState);
                            answerStore.setValue("GL/GLPERSONALINFO/ADDRESS/ZIPCODE", parsedZip);
                        }
                    }

                    // Built from this record's id and the owner string, and passed as the mapping
                    // extra in its toString form.
                    HashMap<String, String> replacements =
                            FormHelper.buildReplacements(recId, tutorialFragment.formOwner);
                    // Hide loading ui and dismiss before proceed
                    tutorialFragment.hideLoading();
                    tutorialFragment.closeRelatedActivities();
                    // ocrSuccess and fromOCR mark the form as coming from a capture. form_owner
                    // carries the owner string, while the record's OWNER holds the 1/2 code chosen
                    // from taxpayerW2.
                    tutorialFragment.startActivity(new Intent(tutorialFragment.getActivity(), BlockActivity.class)
                            .putExtra("classname", IncomeFormFragment.class.getName())
                            .putExtra("form_owner", tutorialFragment.formOwner)
                            .putExtra("form", "W2").putExtra("ocrSuccess", true)
                            .putExtra("fromOCR", true)
                            .putExtra("mapping", replacements.toString()));
                    // Finishing the activity means Back from the income form does not return to
                    // the tutorial.
                    tutorialFragment.getActivity().finish();
                    break;
                }

                case 10:
                {
                    tutorialFragment.hideLoading();
                    // The title comes from a string resource; the body is a fixed English literal.
                    AppUtils.showAlertDialog(tutorialFragment.getString(R.string.error_text),
                            "Not able to upload tax data", tutorialFragment.getActivity());
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            // Only logged. No dialog is shown, and any answer-store values written before the
            // exception stay in place.
            ErrorLogger.log(e);
        }
    }
}
