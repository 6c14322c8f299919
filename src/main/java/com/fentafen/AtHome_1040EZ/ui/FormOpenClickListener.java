/*
 * Click handler that acts on a field's action string. A "form:" action clears the field through
 * the callback and opens a new income form in BlockActivity, owned by the field's tag. A "url:"
 * action goes through the leave-app dialog, and any other action is ignored.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeFormFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.HashMap;

class FormOpenClickListener implements View.OnClickListener {
    private final FormField model;

    FormOpenClickListener(FormField model) {
	this.model = model;
    }

    @Override
    public void onClick(View v) {
	String action = model.getAction();
	if (action.startsWith("form:")) {
	    if (FormHelper.callback != null) {
		FormHelper.callback.onFieldCleared(model);
	    }
	    // Removes the five-character "form:" prefix, so "form:abc" leaves "abc" as the form name.
	    action = action.substring(5);
	    String tag = model.getTag();
	    HashMap<String, String> mapping = FormHelper.buildReplacementsWithRecId(tag);
	    Intent i = new Intent(v.getContext(), BlockActivity.class);
	    i.putExtra("classname", IncomeFormFragment.class.getName());
	    i.putExtra("form_owner", tag);
	    i.putExtra("form", action);
	    // The mapping travels as HashMap.toString text, such as "{key=value}", rather than as a
	    // map.
	    i.putExtra("mapping", mapping.toString());
	    i.putExtra("newForm", true);
	    v.getContext().startActivity(i);
	} else if (action.startsWith("url:")) {
	    // Removes the four-character "url:" prefix before passing the rest on.
	    AppUtils.showLeaveAppDialog(action.substring(4), v.getContext());
	}
    }
}
