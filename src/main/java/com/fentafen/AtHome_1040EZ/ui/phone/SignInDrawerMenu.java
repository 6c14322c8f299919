/*
 * Builds the account section of the dashboard drawer. It starts with a welcome header. If the
 * lateSignIn preference is true it adds sign-in and create-account entries, otherwise sign-out and
 * profile entries. It ends with one PDF entry per tax item held in AppState. refresh clears and
 * repopulates the inherited items list, so entries appear in the order they are added.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.type.ListItem;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.ArrayList;

class SignInDrawerMenu extends DrawerAdapter {

    SignInDrawerMenu(ActivityDashboard dashboard) {
        super(dashboard);
    }

    /* (non-Javadoc)
     * @see com.fentafen.AtHome_1040EZ.ui.phone.DrawerAdapter#refresh()
     */
    @Override
    public void refresh() {

        items.clear();

        items.add(new WelcomeDrawerItem(dashboard));
        // if the app was opened without signing in then
        // provide a sign-in option
        if (AppUtils.getBooleanPref("lateSignIn", false) == true) {
            items.add(new DrawerListItem(dashboard, dashboard.getResources().getString(R.string.sign_in_text), "signin"));
            items.add(new DrawerListItem(dashboard, dashboard.getResources().getString(R.string.create_an_account), "createaccount"));
        }
        else {
            items.add(new DrawerListItem(dashboard, dashboard.getResources().getString(R.string.sign_out_text), "signout"));
            items.add(new DrawerListItem(dashboard, dashboard.getResources().getString(R.string.profile_text), "profile"));
        }

        ArrayList<ListItem> taxReturns = AppState.getInstance().getTaxItems();
        // A null list adds nothing, and the Tax Returns header is added only when at least one
        // item exists, so an empty list leaves no header without entries under it.
        if (taxReturns != null) {
            if (taxReturns.size() > 0) {
                items.add(new DrawerHeaderItem(dashboard, dashboard.getResources().getString(R.string.tax_returns)));
            }
            for (ListItem item : taxReturns) {
                items.add(new TaxReturnPdfItem(dashboard, item));
            }
        }
    }

}
