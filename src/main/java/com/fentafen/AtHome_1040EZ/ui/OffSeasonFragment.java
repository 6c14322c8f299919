/*
 * Shows a fixed off-season screen: a title, a description, and a tappable website line whose click
 * goes to OpenWebsiteListener. Fonts are applied in code, and the action bar back arrow is hidden.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

public class OffSeasonFragment extends BaseFragment {

    /**
     * Show off season message
     */

    @Override
    public String getTitle() {
        return "OffSeasonFragment";
    }

    @Override
    public void configureActionBar(BaseActivity parent) {
        // Only hides the back arrow and does not call the base configureActionBar.
        parent.getCustomActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @SuppressWarnings("deprecation")
	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.activity_offseason, container,
                false);

        TextView textView = (TextView) rootView.findViewById(R.id.offseason_title);
        textView.setTypeface(AppUtils.getRegularFont());
        // The title text, and the 36dp size for Spanish, are only applied once settings are
        // loaded; with null settings the title keeps the text and size from the layout.
        if (AppState.getInstance().getSettings() != null) {
            if(AppUtils.isSpanish()){
            	textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36f);
            }
            textView.setText(getString(R.string.offseason_title));
        }

        textView = (TextView) rootView.findViewById(R.id.offseason_title_description);
        textView.setTypeface(AppUtils.getRegularFont());

        textView = (TextView) rootView.findViewById(R.id.txt_website_online);
        textView.setTypeface(AppUtils.getBoldFont());
        textView.setOnClickListener(new OpenWebsiteListener(this));

        return rootView;

    }
}
