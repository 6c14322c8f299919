/*
 * Builds and renders the rows of the right-hand drawer. refresh fills the inherited items list
 * in a fixed order, and getView lets each row object create its own view. Clicks are handled by
 * listeners on the row views rather than by ListView selection.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.view.View;
import android.view.ViewGroup;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.type.ListItem;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseArrayAdapter;

import java.util.ArrayList;

class RhsDrawerAdapter extends BaseArrayAdapter
{

    final  StatusOfReturnFragment fragment;

    public RhsDrawerAdapter(StatusOfReturnFragment _fragment)
    {
        fragment=_fragment;
        // refresh reads fragment, so the field must be set before this call.
        refresh();
    }

    @Override
    public String getLogTag()
    {
        return "RhsDrawerAdapter";
    }

    @Override
    public void refresh()
    {
        items.clear();

        items.add(new DrawerWelcomeAdapter(fragment));

        boolean signin = AppUtils.getBooleanPref("lateSignIn", false);

        // With lateSignIn true the user sees sign in and create account; otherwise sign out and
        // profile.
        if(signin)
        {
            items.add(new DrawerItem(fragment, fragment.getString(R.string.sign_in_text), "signin"));
            items.add(new DrawerItem(fragment, fragment.getString(R.string.create_an_account), "createaccount"));
        }
        else
        {
            items.add(new DrawerItem(fragment, fragment.getString(R.string.sign_out_text), "signout"));
            items.add(new DrawerItem(fragment, fragment.getString(R.string.profile_text), "profile"));
        }

        ArrayList<ListItem> items2 = AppState.getInstance().getTaxItems();

        if (items2 != null)
        {
            // The header is added only when there is at least one tax item. For example,
            // lateSignIn false with two items gives welcome, sign out, profile, header and two PDF
            // rows, six rows in all.
            if (items2.size() > 0)
            {
                items.add(new DrawerHeaderItem(fragment, fragment.getString(R.string.tax_returns)));
            }

            for (ListItem item : items2)
            {
                items.add(new DrawerPdfItem(fragment, item));
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Object item = getItem(position);
        
        // DrawerPdfItem is a DrawerItem, so PDF rows take this branch too; other rows fall back to
        // the base adapter's view.
        if (item instanceof DrawerItem)
        {
            return ((DrawerItem)item).createView(convertView, parent);
        }

        if (item instanceof DrawerHeaderItem)
        {
            return ((DrawerHeaderItem)item).createView(convertView, parent);
        }

        return super.getView(position, convertView, parent);
    }

    // don't handle select event from the generic ListView
    @Override
    public boolean isEnabled(int position) { return false; }
}
