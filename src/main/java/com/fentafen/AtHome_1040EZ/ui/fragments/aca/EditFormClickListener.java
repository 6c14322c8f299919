/*
 * Reopens an existing 1095-A record in IncomeFormFragment when its row is tapped. It turns the
 * stored owner code into an owner word and builds the replacements for that record id.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.aca;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeFormFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.HashMap;

class EditFormClickListener implements View.OnClickListener {
    final Additional1095Fragment fragment;

    private final String owner;
    private final int index;
    private final String formType;

    EditFormClickListener(final Additional1095Fragment fragment, final String owner, final int index, final String formType) {
        this.fragment = fragment;

        this.owner = owner;
        this.index = index;
        this.formType = formType;
    }

    @Override
    public void onClick(View v) {

        String ownerType = owner;


        // "1", "2" and "3" become taxpayer, spouse and joint; for example "2" is sent as "spouse".
        // A value AppUtils.isEmpty accepts as empty, or any other code, is passed on unchanged.
        if (!AppUtils.isEmpty(ownerType)) {
            if (ownerType.equals("1")) {
                ownerType = "taxpayer";
            } else if (ownerType.equals("2")) {
                ownerType = "spouse";
            } else if (ownerType.equals("3")) {
                ownerType = "joint";
            }
        }

        final HashMap<String, String> mapping = FormHelper.buildReplacements(index, ownerType);

        // No newForm extra is sent here. The record id reaches the form only inside the mapping
        // string built from index.
        fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class)
            .putExtra("classname", IncomeFormFragment.class.getName())
            .putExtra("form_owner", ownerType)
            .putExtra("form", formType)
            .putExtra("mapping", mapping.toString()));
    }
}
