/*
 * Click handler that reads a field's action string. A "form:" action clears the field through the
 * callback and starts BlockActivity with a new income form owned by the field's tag. A "url:"
 * action shows the leave-app dialog, and other actions do nothing.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeFormFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.HashMap;

class FormOpenTapListener implements View.OnClickListener {
    private final FormField model;

    FormOpenTapListener(FormField model) {
	this.model = model;
    }

    @Override
    public void onClick(View v) {
	String action = model.getAction();
	if (action.startsWith("form:")) {
	    if (FormHelper.callback != null) {
		FormHelper.callback.onFieldCleared(model);
	    }
	    // Drops "form:", five characters, so only the form name is sent as the "form" extra.
	    action = action.substring(5);
	    String tag = model.getTag();
	     HashMap<String, String> mapping = FormHelper.buildReplacementsWithRecId(tag);
	     Intent i = new Intent(v.getContext(), BlockActivity.class);
	     i.putExtra("classname", IncomeFormFragment.class.getName());
	     i.putExtra("form_owner", tag);
	     i.putExtra("form", action);
	     // The replacement map is sent as its toString text, so the receiver must parse that text
	     // form back into pairs.
	     i.putExtra("mapping", mapping.toString());
	     i.putExtra("newForm", true);
	     v.getContext().startActivity(i);
	} else if (action.startsWith("url:")) {
	    // Drops "url:", four characters, leaving the bare target.
	    AppUtils.showLeaveAppDialog(action.substring(4), v.getContext());
	}
    }
}
