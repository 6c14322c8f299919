/*
 * Click handler for the add-another row in Additional1095Fragment. It reads the fragment's filing
 * status code and opens BlockActivity. For status "1" it goes straight to a new 1095A income form
 * owned by the taxpayer. For status "2" it goes first to an owner-selection screen, with the
 * income form passed along as the next screen.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.aca;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeFormFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeSelectOwnerFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

import java.util.HashMap;

class AddFormClickListener implements View.OnClickListener {
    final Additional1095Fragment fragment;

    AddFormClickListener(final Additional1095Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Status "1" needs no owner choice, so the form opens with owner fixed to Taxpayer, the
        // default replacements sent as the map's string form, and newForm set. Codes other than
        // "1" and "2" start nothing.
        if (fragment.filingStatus.equalsIgnoreCase("1")) {
            HashMap<String, String> mapping = FormHelper.buildDefaultReplacements();
            fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class)
                .putExtra("classname", IncomeFormFragment.class.getName())
                .putExtra("form_owner", "Taxpayer")
                .putExtra("form", "1095A")
                .putExtra("mapping", mapping.toString())
                .putExtra("newForm", true));
        }
        else if (fragment.filingStatus.equalsIgnoreCase("2")) {
            // Status "2" opens IncomeSelectOwnerFragment and passes IncomeFormFragment as
            // nextclassname, together with justOwner and the status. No mapping is sent on this
            // path.
            fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class)
                .putExtra("classname", IncomeSelectOwnerFragment.class.getName())
                .putExtra("nextclassname", IncomeFormFragment.class.getName())
                .putExtra("filingStatus", "2")
                .putExtra("justOwner", true)
                .putExtra("form", "1095A"));
        }
    }
}
