/*
 * Handles taps on drawer rows using the tag stored on the clicked view. A ListItem tag opens that
 * document. The strings signin, signout, createaccount and profile start login, ask to sign out,
 * open the account flow, or leave the app for the profile page. Every handled case closes the
 * right-hand drawer afterwards; other string tags do nothing.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.LoginFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class DrawerItemClickListener implements View.OnClickListener
{


    final DrawerItem item;

    DrawerItemClickListener(DrawerItem _item)
    {
        item=_item;
    }

    @Override
    public void onClick(View v)
    {
        Object tag = v.getTag();

        // PDF rows carry their ListItem as the tag, which DrawerItem.createView sets.
        if (tag instanceof com.fentafen.AtHome_1040EZ.type.ListItem)
        {
            item.fragment.openDocument((com.fentafen.AtHome_1040EZ.type.ListItem)tag);
                item.fragment.drawerLayout.closeDrawer(Gravity.END);
        }
        else
        {
            if (tag.equals("signin"))
            {
                // Login runs in a new BlockActivity, which is told which fragment class to show
                // through the classname extra.
                Intent intent = new Intent(v.getContext(), BlockActivity.class);
                intent.putExtra("classname", LoginFragment.class.getName());
                item.fragment.startActivity(intent);

                    item.fragment.drawerLayout.closeDrawer(Gravity.END);
                }
            else if (tag.equals("signout"))
            {
                    AppUtils.showSignOutDialog(item.fragment.getActivity());

                    item.fragment.drawerLayout.closeDrawer(Gravity.END);
                }
            else if (tag.equals("createaccount"))
            {
                    AppUtils.startBlockActivity(item.fragment.getActivity(), false);

                    item.fragment.drawerLayout.closeDrawer(Gravity.END);
                }
            else if (tag.equals("profile"))
            {
                // A ProfileURL string resource from AppUtils takes priority; the packaged
                // R.string.ProfileURL is used only when that lookup is empty.
                String url = AppUtils.getStringResource("ProfileURL");

                if (AppUtils.isEmpty(url))
                {
                    url = item.fragment.getString(R.string.ProfileURL);
                }

                    AppUtils.showLeaveAppDialog(url, item.fragment.getActivity());
                    item.fragment.drawerLayout.closeDrawer(Gravity.END);
                }
            }
        }
    }
