/*
 * Shows a settings-style page with one line for the user's current company, or a "none" text when
 * AccountSdk returns no company name, and one line for the school entrance. Tapping the entrance
 * starts SchoolEntranceActivity and passes on the "token" and "openType" extras this activity was
 * started with, so whoever starts this page must supply them for the next one.
 */
package com.quavivik.ralnotor.module.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.activity.SettingActivity;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import o.AccountSdk;

/**
 * The organizations of company mode: the one the user is in, and the school entrance, which is
 * opened with this page's token and open type.
 */
public class CompanyListActivity extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_page);
        SettingActivity.showPage(this, R.string.my_setting_switch_company);
        String company = AccountSdk.getInstance().getCompanyName();
        SettingActivity.addLine(this, company == null ? getString(R.string.company_list_none)
                : getString(R.string.company_list_current, company));
        TextView school = SettingActivity.addLine(this, getString(R.string.school_entrance));
        school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompanyListActivity.this, SchoolEntranceActivity.class);
                intent.putExtra("token", getIntent().getStringExtra("token"));
                // A missing token is passed on as null, and a missing openType as 0.
                intent.putExtra("openType", getIntent().getIntExtra("openType", 0));
                startActivity(intent);
            }
        });
    }
}
