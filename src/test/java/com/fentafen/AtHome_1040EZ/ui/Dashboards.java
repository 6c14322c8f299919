package com.fentafen.AtHome_1040EZ.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;

/** Test steps on the dashboard: the user's stored return and a list row by its tag. */
public final class Dashboards {

    /** A CA return with W-2 wages and the personal info filing needs. */
    public static final String RETURN = "<TAXDATA><GL><GLPERSONALINFO><TAXPAYER><SSN VALUE=\"123456789\"/>"
            + "<PHONE VALUE=\"5551234567\"/></TAXPAYER></GLPERSONALINFO><GLW2 RECID=\"1\"><Q_STANDARD VALUE=\"1\"/>"
            + "</GLW2></GL><FD><FD1040><FD_REFUND VALUE=\"1234\"/><FD_AMOUNTDUE VALUE=\"0\"/><FD_TOTALTAX VALUE=\"1000\"/>"
            + "<FD_TOTALPAYMENTS VALUE=\"2234\"/></FD1040></FD><CA><CA540><CA_AMOUNTDUE VALUE=\"56\"/><CA_REFUND VALUE=\"0\"/>"
            + "<CA_TOTALTAX VALUE=\"100\"/><CA_TOTALPAYMENTS VALUE=\"44\"/></CA540></CA></TAXDATA>";

    private Dashboards() {
    }

    /** The stand-in's user behind the app's auth token. */
    public static String user() {
        return StandInApp.tax.tokens.get(AppState.getInstance().getAppData().getAuthToken());
    }

    /** How many times the tax service was asked for the operation (read under its lock). */
    public static int calls(String operation) {
        synchronized (StandInApp.tax) {
            return java.util.Collections.frequency(StandInApp.tax.calls, operation);
        }
    }

    /** Stores the return on the service, has the app load it and shows the dashboard again. */
    public static void load(Activity dashboard, String taxData) {
        StandInApp.tax.returns.put(user(), taxData);
        TaxReturnHelper.loadTaxes(dashboard);
        resume(dashboard);
    }

    /** The same, with the filing state chosen and saved as the app does. */
    public static void load(Activity dashboard, String taxData, String state) {
        TaxReturnHelper.setFilingState(state);
        TaxReturnHelper.saveFilingState();
        load(dashboard, taxData);
    }

    /** Leaves the screen and comes back to it. */
    public static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Wait.until(() -> true);
    }

    /** Draws the window frame by frame for a second, so that slides and other animations run on. */
    public static void frames(Activity activity) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        View decor = activity.getWindow().getDecorView();
        Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(decor, "mAttachInfo");
        for (int i = 0; i < 60; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
            // A frame's time, as the window's own drawing would set it.
            org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", android.os.SystemClock.uptimeMillis());
            decor.draw(canvas);
        }
    }

    /** Clicks the left drawer's item and starts the screen it opens. */
    public static Activity open(Activity dashboard, String tag) {
        click((ListView) dashboard.findViewById(com.fentafen.AtHome_1040EZ.R.id.lhs_drawer_listview), tag);
        return com.fentafen.AtHome_1040EZ.Flow.next(dashboard);
    }

    /** A row of the list, as its adapter makes it, whose tag (or its type field) matches. */
    public static View row(ListView list, Object tag) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            Object t = row.getTag();
            if (tag.equals(t) || (t instanceof DashboardItem && tag.equals(((DashboardItem) t).type))) {
                return row;
            }
        }
        throw new AssertionError("no row " + tag);
    }

    /** Clicks the row with this tag, as row() finds it. */
    public static void click(ListView list, Object tag) {
        row(list, tag).performClick();
        Wait.until(() -> true);
    }
}
