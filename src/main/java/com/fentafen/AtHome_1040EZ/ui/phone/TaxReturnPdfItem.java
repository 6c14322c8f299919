/*
 * Drawer entry for one tax item, titled with the item's index followed by " PDF"; for example,
 * index 3 gives "3 PDF".
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import com.fentafen.AtHome_1040EZ.type.ListItem;

/**
 * Drawer item for a tax return PDF
 */
class TaxReturnPdfItem extends DrawerListItem {

    /**
     * Constructor
     *
     * @param item
     */
    public TaxReturnPdfItem(ActivityDashboard activityDashboard, ListItem item) {
        super(activityDashboard, item.getIndex() + " PDF", item);
    }

}
