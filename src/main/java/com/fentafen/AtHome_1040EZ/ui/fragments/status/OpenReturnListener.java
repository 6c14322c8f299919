/*
 * Click handler for the view-return link. It builds a selected ListItem for this tax year,
 * labelled from the app settings, and passes it to the fragment's openDocument.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.view.View;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.type.ListItem;

class OpenReturnListener implements View.OnClickListener
{

    final  StatusOfReturnFragment fragment;

        OpenReturnListener(StatusOfReturnFragment _fragment)
        {
           fragment=_fragment;
        }


        @Override
        public void onClick(View v)
        {
            ListItem item = new ListItem();
            item.setLabel(AppState.getInstance().getSettings().getPdfName());
            item.setIndex(AppState.getInstance().getSettings().getTaxYear());
            item.setSelected(true);

            fragment.openDocument(item);
        }
    }
