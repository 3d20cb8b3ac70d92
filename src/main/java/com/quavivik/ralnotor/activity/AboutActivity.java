/*
 * Builds the about page on the shared settings layout using SettingActivity's static helpers:
 * first the bar with its title, then a line with the app name and a line with the version.
 */
package com.quavivik.ralnotor.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

/**
 * The about page: the app's name and version.
 */
public class AboutActivity extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_page);
        SettingActivity.showPage(this, R.string.my_setting_about);
        SettingActivity.addLine(this, getString(R.string.app_name));
        String version;
        try {
            // If the package info can't be found, the version format gets an empty string.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        SettingActivity.addLine(this, getString(R.string.about_version, version));
    }
}
