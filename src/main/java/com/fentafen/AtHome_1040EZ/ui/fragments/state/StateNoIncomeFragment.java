/*
 * Shows an information screen for the filing state, with its name, its icon and text built from
 * the no_efile_state_content string, plus a Done menu item that saves the filing state and returns
 * to the dashboard. The state code from TaxReturnHelper drives everything on the screen. It
 * supplies the name for the title and the text. Lower-cased, it also gives the field name of the
 * icon in StateIcons, which is looked up by reflection.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StateIcons;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.lang.reflect.Field;

public class StateNoIncomeFragment extends BaseFragment {

    @Override
    public boolean createOptionsMenu(Menu menu) {
        // Inflation errors are logged and swallowed, so the base menu setup still runs and the
        // screen shows without a Done item.
        try {
            if (getActivity() != null) {
                getActivity().getMenuInflater().inflate(R.menu.menu_done, menu);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return super.createOptionsMenu(menu);
    }

    @Override
    public String getTitle() {
        return "StateNoIncomeFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsTracker.trackPage("state", "statenoincome");
        String stateCode = TaxReturnHelper.getFilingState();
        String stateName = AppState.getInstance().getAppData().getStateName(stateCode);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(stateName);
        View root = inflater.inflate(R.layout.fragment_state_no_income, container, false);
        try {
            TextView descView = (TextView) root.findViewById(R.id.desc_text);
            descView.setTypeface(AppUtils.getRegularFont());
            // Every {stateName} token in the string is replaced. A failure anywhere in this try
            // block is logged, and the view is still returned with whatever was set before the
            // failure.
            descView.setText(AppUtils.getStringResource("no_efile_state_content").replace("{stateName}", stateName));
            int stateIconId = getStateIconId(stateCode);
            ImageView stateIcon = (ImageView) root.findViewById(R.id.state_icon);
            // Zero means the state code was empty and -1 means no icon field was found; in both
            // cases the layout's default icon is left in place.
            if (stateIconId != 0 && stateIconId != -1) {
                stateIcon.setImageResource(stateIconId);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_done:
                // The filing state is saved before leaving. The dashboard then opens with the
                // stored lateSignIn preference, which is false when unset, and this activity is
                // finished so Back does not return here.
                TaxReturnHelper.saveFilingState();
                boolean lateSignIn = AppUtils.getBooleanPref("lateSignIn", false);
                AppUtils.startDashboard(getActivity(), lateSignIn);
                getActivity().finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private int getStateIconId(String stateCode) {
        // Example: the code "TX" gives the field name icon_state_tx. An empty code yields 0
        // without any lookup.
        return !AppUtils.isEmpty(stateCode) ? lookupIconId("icon_state_" + stateCode.toLowerCase()) : 0;
    }

    // Resolves the drawable id of a state icon by its field name.
    private int lookupIconId(String iconName) {
        int iconId;
        try {
            // getDeclaredField sees only fields declared on StateIcons itself. A missing name
            // throws NoSuchFieldException, which is logged and gives -1.
            Field iconField = StateIcons.class.getDeclaredField(iconName);
            iconId = iconField.getInt(iconField);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            iconId = -1;
        }
        return iconId;
    }
}
