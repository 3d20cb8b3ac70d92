/*
 * Shows whether notifications are on, as NotificationManagerCompat reports, on the settings page
 * layout. It also provides static helpers that other pages on the same layout call: showPage for
 * the bar and addLine for each text row. The helpers look views up by id, so the page must call
 * setContentView with that layout first.
 */
package com.quavivik.ralnotor.activity;

import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

/**
 * The notice settings page: whether the app may show notifications, which the system decides.
 */
public class SettingActivity extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_page);
        showPage(this, R.string.my_setting_notice);
        // Read once on create, so the line doesn't change if the system setting changes while the
        // page is open.
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        addLine(this, getString(enabled ? R.string.notice_setting_on : R.string.notice_setting_off));
    }

    /** Sets up the page's bar: its title, and back closing it. */
    public static void showPage(final AbstractActivity page, int titleResId) {
        // The back view is made visible here because the layout may hide it.
        View back = page.findViewById(R.id.image_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.finish();
            }
        });
        ((TextView) page.findViewById(R.id.actionbar_title)).setText(titleResId);
    }

    /** Adds a line of text to the page. */
    public static TextView addLine(AbstractActivity page, CharSequence text) {
        TextView line = new TextView(page);
        // Every line gets the same padding on all sides and is appended to the content layout in
        // call order.
        int padding = page.getResources().getDimensionPixelSize(R.dimen.settings_page_padding);
        line.setPadding(padding, padding, padding, padding);
        line.setBackgroundResource(R.color.white);
        line.setText(text);
        ((LinearLayout) page.findViewById(R.id.settings_page_content)).addView(line);
        return line;
    }
}
