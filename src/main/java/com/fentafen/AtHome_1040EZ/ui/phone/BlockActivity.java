/*
 * Generic host activity whose root fragment is named by the "classname" intent extra. That class
 * is created by reflection through its no-argument constructor. If the extra is missing, the class
 * is absent or construction fails, the exception is logged and null is returned as the root
 * fragment.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.util.BaseSinglePaneActivity;

public class BlockActivity extends BaseSinglePaneActivity {
    @Override
    protected Fragment createRootFragment() {
        String classname = getIntent().getStringExtra("classname");
        Fragment fragment = null;
        try {
            if (ErrorLogger.debugEnabled) {
                // The requested class name is written to the debug log only when debug logging is
                // on.
                Log.d(getScreenName(), "classname=" + classname);
            }
            return (Fragment) Class.forName(classname).newInstance();
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return fragment;
        }
    }
}
