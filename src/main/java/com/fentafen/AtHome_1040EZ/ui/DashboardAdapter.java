/*
 * The list always holds four rows in a fixed order. The first is the summary row, followed by the
 * photo or tax-forms step, personal info and file return. refresh() rebuilds all rows from current
 * preferences and return state, and may first start a state download. getView hands each row's
 * view binding to the item object itself, and rows take clicks through their own view listeners.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseArrayAdapter;

/**
 * Adapter for the dashboard list: a summary item followed by the dashboard items.
 */
class DashboardAdapter extends BaseArrayAdapter
{
	final DashboardFragment	dashboard;

	DashboardAdapter(DashboardFragment frag)
	{
		super();
		this.dashboard = frag;
	}

	@Override
	public String getLogTag()
	{
		return "DashboardAdapter";
	}

	@Override
	public void refresh()
	{
		// download states if necessary
		String fileStatus = AppState.getInstance().getStatus();
		String fedOnly = AppUtils.getStringPref("FILEFEDONLY", "");
		// The download only starts for a federal-only filer whose e-file status is empty or
		// "rejected". The null check on the dashboard's task field keeps a second download from
		// starting while that field still holds one.
		if (fedOnly.equals("true") && (AppUtils.isEmpty(fileStatus) || fileStatus.equalsIgnoreCase("rejected")) &&
				dashboard.stateDownloadTask == null)
		{
			// show a loading dialog
			dashboard.stateDownloadTask = new StateDownloadTask(dashboard);
			dashboard.stateDownloadTask.show();
		}

		items.clear();
		// The summary row is kept on the dashboard as well as in the list, so the dashboard can
		// reach it directly after a refresh.
		dashboard.stepTracker = new SummaryItem(dashboard);
		items.add(dashboard.stepTracker);

		if (AppUtils.getStringPref("VISITEDOCRORMYTAXFORMS","").equals("true"))
		{
			// Once the user has visited the OCR or tax-forms screens, this slot shows the
			// tax-forms step, marked complete when non-W2 forms exist. Before that it shows the
			// photo step.
			DashboardItem item = new DashboardItem(dashboard,"federal", TaxReturnHelper.hasNonW2Forms());
			items.add(item);
		}
		else
		{
			DashboardItem item = new DashboardItem(dashboard,"takephoto", false);
			items.add(item);
		}
		// Personal info counts as complete only if the required fields are present and either a
		// filing state is saved or the user files federal only.
		DashboardItem pi = new DashboardItem(dashboard,"personalinfo", TaxReturnHelper.hasRequiredPersonalInfo() &&
				(TaxReturnHelper.isFilingStateSaved() || fedOnly.equals("true")));
		items.add(pi);
		
		DashboardItem returnItem = new DashboardItem(dashboard,"filereturn", false);
		items.add(returnItem);

		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Every position reports disabled, so the ListView does not treat rows as clickable. Taps
		// reach items through the click listener that DashboardItem.bindView sets on each row
		// view.
		return false;
	}

	@Override
	public void setListView(ListView listView)
	{
		if (listView == null)
		{
			this.listView = null;
		}
		else
		{
			// Setting the adapter before storing the field means a null argument only clears the
			// reference and leaves the old list view untouched.
			listView.setAdapter(this);
			this.listView = listView;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup group)
	{
		Object o = getItem(position);

		View result = null;

		if (o instanceof SummaryItem)
		{
			result = ((SummaryItem) o).bindView(view, group);
		}
		else if (o instanceof DashboardItem)
		{
			result = ((DashboardItem) o).bindView(view, group);
		}
		else
		{
			result = super.getView(position, view, group);
		}

		return result;
	}
}
