/*
 * Runnable that holds a radio group, its options, the selected value and an index. It calls
 * FormHelper.addRadioOptions with them later, at whatever point it is run, instead of inline.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Context;
import android.widget.RadioGroup;

import java.util.ArrayList;

class DeferredRadioUpdate implements Runnable {
    private final Context context;
    private final RadioGroup group;
    private final ArrayList items;
    private final String value;
    private final int index;

    DeferredRadioUpdate(Context context, RadioGroup group, ArrayList items, String value, int index) {
	this.context = context;
	this.group = group;
	this.items = items;
	this.value = value;
	this.index = index;
    }

    @Override
    public void run() {
	FormHelper.addRadioOptions(context, group, items, value, index);
    }
}
