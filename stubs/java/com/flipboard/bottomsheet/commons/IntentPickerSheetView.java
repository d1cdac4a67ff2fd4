// Stand-in for Flipboard bottomsheet: IntentPickerSheetView, lists the activities that the
// PackageManager resolves for an intent and hands the tapped one to the listener.
package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class IntentPickerSheetView extends FrameLayout {
    public IntentPickerSheetView(Context context, Intent intent, String title, OnIntentPickedListener listener) {
        super(context);
        setBackgroundColor(Color.WHITE);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        int iconSize = padding * 2;
        // A single scrolling column; the library lays the targets out in a grid.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(padding, padding, padding, padding);
        column.addView(titleView);

        PackageManager packageManager = context.getPackageManager();
        // Rows follow PackageManager order; the library sorts the targets by label.
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            ActivityInfo target = new ActivityInfo(info.loadLabel(packageManager).toString(),
                    new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            TextView row = new TextView(context);
            row.setText(target.b);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setCompoundDrawablePadding(padding);
            Drawable icon = info.loadIcon(packageManager);
            if (icon != null) {
                icon.setBounds(0, 0, iconSize, iconSize);
                row.setCompoundDrawablesRelative(icon, null, null, null);
            }
            row.setOnClickListener(v -> listener.onIntentPicked(target));
            column.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        addView(scroll);
    }

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);
    }

    /** A share target. */
    public static class ActivityInfo {
        /** label */
        public final String b;
        public final ComponentName componentName;

        public ActivityInfo(String label, ComponentName componentName) {
            this.b = label;
            this.componentName = componentName;
        }
    }
}
