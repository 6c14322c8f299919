/*
 * Orders choice options alphabetically by display text, ignoring case, for sorting a FormField's
 * data-source items; every element must be a ChoiceOption.
 */
package com.fentafen.AtHome_1040EZ.type;

import java.util.Comparator;

class ItemComparator implements Comparator<Object> {
	final FormField owner;

	ItemComparator(FormField formField)
	{
		owner = formField;
	}

	@Override
	public int compare(Object first, Object second) {
		ChoiceOption firstOption = (ChoiceOption) first;
		ChoiceOption secondOption = (ChoiceOption) second;
		return firstOption.getText().compareToIgnoreCase(
				secondOption.getText());
	}

}
