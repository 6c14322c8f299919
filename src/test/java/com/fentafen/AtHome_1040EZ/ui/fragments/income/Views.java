package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.Wait;

/** Finds views by the text they show and taps them as a user does. */
public final class Views {

    private Views() {
    }

    /** The first TextView (depth first) whose text contains `text`, ignoring case; or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().toLowerCase().contains(text.toLowerCase())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the text. */
    public static void tap(Activity activity, String text) {
        Wait.until(() -> find(activity.getWindow().getDecorView(), text) != null);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Wait.until(() -> true);
    }
}
