/*
 * Drawer row that shows version details. The first line is "About v" plus the version name, a dot
 * and the svn_revision string. The next lines say whether federal and state XML come from local
 * copies or the server, based on two boolean preferences that default to server. The dashboard and
 * clickListener fields must be set before createView, which uses them for context, strings and
 * click handling.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.parser.ConfigParser;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.data.AppVersion;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class DrawerAboutItem {
    View.OnClickListener clickListener;
    ActivityDashboard dashboard;

    public View createView(View view, ViewGroup viewgroup) {
        // The layout resource id doubles as the view id, marking recycled rows. A row inflated for
        // another item type is replaced rather than rebound.
        if (view == null || view.getId() != R.layout.drawer_about_item) {
            view = LayoutInflater.from(dashboard.getBaseContext()).inflate(R.layout.drawer_about_item, null);
            view.setId(R.layout.drawer_about_item);
            // The listener is attached only when the row is inflated; a reused row keeps the one
            // it already has.
            view.setOnClickListener(clickListener);
        }
        TextView textview = (TextView) view.findViewById(R.id.text);
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("About v");
        stringbuilder.append(AppVersion.getVersionName(dashboard));
        stringbuilder.append(".");
        // For example, version name 2.1 and revision 305 give "About v2.1.305".
        stringbuilder.append(dashboard.getString(R.string.svn_revision));
        stringbuilder.append("\n");
        if (AppUtils.getBooleanPref("prefUseFedXml", false)) {
            stringbuilder.append("\t\tFederal Xml:Local");
        } else {
            stringbuilder.append("\t\tFederal Xml:Server");
            stringbuilder.append(" / ");
            // The config version is shown only when federal XML comes from the server.
            stringbuilder.append(ConfigParser.configVersion);
        }
        stringbuilder.append("\n");
        if (AppUtils.getBooleanPref("prefUseStateXml", false)) {
            stringbuilder.append("\t\tState Xml:Local");
        } else {
            stringbuilder.append("\t\tState Xml:Server");
        }
        // The filing state is added on both the local and server paths. Its code is followed
        // directly by StateConfig.version with no separator.
        if (!AppUtils.isEmpty(TaxReturnHelper.getFilingState())) {
            stringbuilder.append(" / ");
            stringbuilder.append(TaxReturnHelper.getFilingState());
            stringbuilder.append(StateConfig.version);
        }
        textview.setText(stringbuilder);
        return view;
    }
}
