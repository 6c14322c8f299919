/*
 * Tells the user that the filing state is unavailable and offers two actions, labelled from the
 * continue_without_state and alert_me_when_available strings. onCreateView fills every text with
 * the state name, which it also keeps in a field for later use by the confirmation dialog. It
 * wires ContinueWithoutStateListener and AlertWhenAvailableListener to the two action views. The
 * continue action opens showConfirmFinishDialog, whose OK and Cancel buttons are handled by
 * FileFedOnlyClickListener and DismissDialogListener.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class StateUnavailableFragment extends BaseFragment {
    /**
     * Set in onCreateView and read by showConfirmFinishDialog, so the dialog must not open before
     * the view has been created.
     */
    private String stateName;

    @Override
    public String getTitle() {
        return "StateUnavailableFragment";
    }

    @Override
    public void configureActionBar(BaseActivity baseActivity) {
        baseActivity.getSupportActionBar().setTitle(AppUtils.getStringResource("state_unavailable"));
        super.configureActionBar(baseActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsTracker.trackPage("state",
                new StringBuilder(String.valueOf(TaxReturnHelper.getFilingState())).append(":state unavailable")
                .toString());
        String stateCode = TaxReturnHelper.getFilingState();
        this.stateName = AppState.getInstance().getAppData().getStateName(stateCode);
        View root = inflater.inflate(R.layout.fragment_state_not_available, container, false);
        // A failure in this block is logged and skipped. The icon lookup below still runs, because
        // it sits outside the try.
        try {
            TextView textView = (TextView) root.findViewById(R.id.continue_without_state);
            textView.setText(AppUtils.getStringResource("continue_without_state"));
            textView.setTypeface(AppUtils.getBoldFont());
            textView.setOnClickListener(new ContinueWithoutStateListener(this));
            TextView dashboardView = (TextView) root.findViewById(R.id.back_to_dashboard);
            dashboardView.setText(AppUtils.getStringResource("alert_me_when_available"));
            dashboardView.setTypeface(AppUtils.getBoldFont());
            // The view with id back_to_dashboard carries the alert-me text and
            // AlertWhenAvailableListener, not a plain back action.
            dashboardView.setOnClickListener(new AlertWhenAvailableListener(this));
            TextView titleView = (TextView) root.findViewById(R.id.title);
            titleView.setTypeface(AppUtils.getBoldFont());
            titleView.setText(AppUtils.getStringResource("state_unavailable_title").replace("{stateName}", this.stateName));
            TextView text1fView = (TextView) root.findViewById(R.id.text1);
            text1fView.setTypeface(AppUtils.getRegularFont());
            // Only the first text is parsed as HTML. The second is set as a plain string with
            // LinkMovementMethod, which makes any link spans in it respond to taps.
            text1fView.setText(Html.fromHtml(AppUtils.getStringResource("state_unavailable_text_1").replace("{stateName}", this.stateName)));
            TextView text2View = (TextView) root.findViewById(R.id.text2);
            text2View.setTypeface(AppUtils.getRegularFont());
            text2View.setMovementMethod(LinkMovementMethod.getInstance());
            text2View.setText(AppUtils.getStringResource("state_unavailable_text_2").replace("{stateName}", this.stateName));
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // Zero, which comes from an empty state code or a missing icon, leaves the layout's default icon in place.
        int stateIconId = getStateIconId(stateCode);
        ImageView stateIcon = (ImageView) root.findViewById(R.id.state_icon);
        if (stateIconId != 0) {
            stateIcon.setImageResource(stateIconId);
        }
        return root;
    }

    private int getStateIconId(String stateCode) {
        return !AppUtils.isEmpty(stateCode) ? lookupIconId("icon_state_" + stateCode.toLowerCase()) : 0;
    }

    // Resolves the drawable id of a state icon by its field name.
    private int lookupIconId(String iconName) {
        int iconId;
        try {
            // getDeclaredField sees only fields declared on StateIcons itself. A missing name
            // throws NoSuchFieldException, which is logged and gives 0.
            Field iconField = StateIcons.class.getDeclaredField(iconName);
            iconId = iconField.getInt(iconField);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            iconId = 0;
        }
        return iconId;
    }

    void showConfirmFinishDialog(Activity ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(AppUtils.getStringResource("confirm_finish_without_state").replace("{stateName}", stateName));
        // The dialog is not cancelable, so the user must choose OK or Cancel to dismiss it.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok_text, new FileFedOnlyClickListener(this, ctx));
        builder.setNegativeButton(R.string.cancel_text, new DismissDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        // -2 and -1 are the negative and positive buttons of the Android dialog API. They are
        // available only once the dialog has been shown, which is why the styling follows show().
        Button button2 = dialog.getButton(-2);
        if (button2 != null) {
            button2.setBackgroundResource(R.drawable.bg_selection);
        }
        Button button1 = dialog.getButton(-1);
        if (button1 != null) {
            button1.setBackgroundResource(R.drawable.bg_selection);
        }
    }
}
