/*
 * Passes a tap on a dashboard view to the DashboardItem stored in its tag; views with any other
 * tag, or none, are ignored.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

class ItemTagClickListener implements View.OnClickListener
{
	final DashboardFragment fragment;
	
	ItemTagClickListener(DashboardFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view)
	{
		Object tag = view.getTag();
		
		if (tag instanceof DashboardItem)
		{
			DashboardItem item = (DashboardItem) tag;
			item.performAction();
		}
	}
}
