/*
 * Drawer row for one tax-return document, labelled with the item's index plus " PDF" and tagged
 * with the ListItem itself.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import com.fentafen.AtHome_1040EZ.type.ListItem;

class DrawerPdfItem extends DrawerItem
{


    final StatusOfReturnFragment fragment2;
    public DrawerPdfItem(StatusOfReturnFragment fragment,ListItem item)
    {
        super(fragment,item.getIndex() + " PDF", item);
        fragment2=fragment;
    }
}
