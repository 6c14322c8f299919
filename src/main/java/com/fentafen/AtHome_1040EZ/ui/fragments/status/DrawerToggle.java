/*
 * Drawer listener for the status screen. Slide and open are overridden with empty bodies, so the
 * base toggle does nothing on those events. On close, the host activity is cast to BaseActivity
 * and its options menu is invalidated, so createOptionsMenu runs again.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.fentafen.AtHome_1040EZ.util.BaseActivity;

  class DrawerToggle extends ActionBarDrawerToggle
{

      final StatusOfReturnFragment fragment;

      DrawerToggle(StatusOfReturnFragment _fragment, Activity activity, DrawerLayout drawerLayout, int id, int open, int close)
        {
            super(activity, drawerLayout, id, open, close);
            fragment=_fragment;
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset)
        {
        }

        @Override
        public void onDrawerClosed(View drawerView)
        {
            ((BaseActivity)fragment.getActivity()).supportInvalidateOptionsMenu();
        }

        @Override
        public void onDrawerOpened(View drawerView)
        {
        }
    }
