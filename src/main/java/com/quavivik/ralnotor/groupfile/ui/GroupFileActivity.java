/*
 * Hosts the group file list and wires a back button, a lazily built menu dialog, and a title that
 * tracks the file count reported by GroupFileFragment. Each onCreate creates the fragment anew and
 * places it in the container with replace. Its count listener is attached before the transaction,
 * so any count it reports reaches the title.
 */
package com.quavivik.ralnotor.groupfile.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.groupfile.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import o.ActivityHelper;
import o.AppResourceManager;
import shared.ConfigManager;
import o.CountFormatter;
import o.FileMenuDialog;

/**
 * 群组文件Activity
 */
public class GroupFileActivity extends AbstractActivity {

    private TextView titleView;
    private GroupFileFragment fileFragment;
    private FileMenuDialog fileMenuDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_file_activity_group_file);
        ((ImageView) findViewById(R.id.group_file_image_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity and then passes it to ActivityHelper.exit.
                GroupFileActivity.this.finish();
                ActivityHelper.exit(GroupFileActivity.this);
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        ((ImageView) findViewById(R.id.iv_showinfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap only and reused afterwards, so the listener
                // below always refers to this single instance.
                if (fileMenuDialog == null) {
                    fileMenuDialog = new FileMenuDialog(GroupFileActivity.this, R.style.cc_group_file_transcutestyle, new FileMenuDialog.FileMenuListener() {
                        @Override
                        public void onDismiss() {
                            if (fileMenuDialog.isShowing()) {
                                fileMenuDialog.dismiss();
                            }
                        }

                        @Override
                        public void onVersionClick() {
                            // The link comes from the config key file_version_protocol; the empty
                            // string passed next to it is forwarded as is.
                            String versionUrl = ConfigManager.getInstance().getString("file_version_protocol");
                            AppResourceManager.getInstance().openUrl(GroupFileActivity.this,"",versionUrl);
                        }
                    });
                }
                fileMenuDialog.show();
            }
        });
        fileFragment = new GroupFileFragment();
        //更新标题文案
        fileFragment.setTotalCountListener(new GroupFileFragment.TotalCountListener() {
            @Override
            public void onTotal(int totalCount) {
                // A count above zero is formatted into the cc_group_file_count string, so for 12
                // files the title carries the formatted 12. Zero or a negative count falls back to
                // the plain title.
                if (totalCount > 0) {
                    titleView.setText(getString(R.string.cc_group_file_count, CountFormatter.format(getApplication(), totalCount)));
                } else {
                    titleView.setText(getString(R.string.cc_group_file));
                }
            }
        });
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, at the cost that this change may not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.group_file_container, fileFragment).commitAllowingStateLoss();
    }
}
