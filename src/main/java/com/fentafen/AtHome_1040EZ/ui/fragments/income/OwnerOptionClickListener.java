/*
 * Toggles the item found through the tapped view's tag, then rebuilds the owner list so that every
 * row redraws from the fragment's updated status and owner.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.view.View;

class OwnerOptionClickListener implements View.OnClickListener {
	final OwnerOptionItem option;

	OwnerOptionClickListener(OwnerOptionItem ownerOptionItem) {
		option = ownerOptionItem;
	}
	
	@Override
	public void onClick(View view) {
		OwnerOptionItem item = (OwnerOptionItem) view.getTag();
		item.setChecked(!item.isChecked());

		option.fragment.listController.refresh();				
	}
}
