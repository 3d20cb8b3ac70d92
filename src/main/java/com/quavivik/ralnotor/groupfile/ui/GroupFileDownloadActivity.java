/*
 * Shows the name and size of the group file passed in the "extra_file_info" extra, which must be
 * present. It then queries the download controller for a download of the file's address and
 * observes all downloads. Every record, from the query or from an observer callback, goes through
 * show(), which keeps it as the current download and sets the progress line and button from its
 * status. Unregistering in onDestroy ends the observation.
 */
package com.quavivik.ralnotor.groupfile.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.core.activity.FileViewActivity;
import com.quavivik.ralnotor.download.vo.DownloadVo;
import com.quavivik.ralnotor.groupfile.R;
import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileItemVO;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.Collections;
import java.util.List;

import o.DownloadController;
import o.DownloadManager;
import o.DownloadObserver;

/**
 * A group file the viewer can't show yet ("extra_file_info"): its name and size, downloading it
 * with its progress, then opening the downloaded copy in the file viewer.
 */
public class GroupFileDownloadActivity extends AbstractActivity implements DownloadObserver {
    private GroupFileItemVO file;
    private TextView progressView;
    private TextView actionView;
    private DownloadVo download;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_file_activity_download);
        file = (GroupFileItemVO) getIntent().getSerializableExtra("extra_file_info");
        findViewById(R.id.iv_download_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_download_name)).setText(file.getFileName());
        ((TextView) findViewById(R.id.tv_download_size)).setText(Formatter.formatShortFileSize(this, file.getFileSize()));
        progressView = findViewById(R.id.tv_download_progress);
        actionView = findViewById(R.id.btn_file_download);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At status 6 the tap opens the local copy, whose path comes from the download
                // record. Otherwise it downloads from the file item's path, which is also the
                // address that events are matched by.
                if (download != null && download.getStatus() == 6) {
                    FileViewActivity.start(GroupFileDownloadActivity.this, download.getFilePath(), file.getFileName());
                } else {
                    DownloadController.getInstance().download(file.getFilePath(), file.getFileName());
                }
            }
        });
        DownloadController.getInstance().registerObserver(this);
        // An empty answer means no download yet and is shown as status 0.
        DownloadController.getInstance().queryDownloads(Collections.singletonList(file.getFilePath()), new DownloadManager.QueryCallback<DownloadVo>() {
            @Override
            public boolean onResult(int errCode, List<DownloadVo> data) {
                show(data.isEmpty() ? null : data.get(0));
                return true;
            }
        });
    }

    private void show(DownloadVo record) {
        download = record;
        // Status 3 shows the downloading text with the progress (e.g. 40), 5 shows the network
        // error text, and any other status an empty line.
        int status = record == null ? 0 : record.getStatus();
        progressView.setText(status == 3 ? getString(R.string.cc_group_file_downloading, record.getProgress())
                : status == 5 ? getString(R.string.cc_group_file_download_net_error) : "");
        actionView.setText(status == 6 ? R.string.cc_group_file_open : R.string.cc_group_file_download);
        // Disabling the button at status 3 stops a second tap from starting the same download.
        actionView.setEnabled(status != 3);
    }

    @Override
    public void onProgress(DownloadVo fileInfo) {
        // Progress and status changes take one path.
        onStatusChanged(fileInfo);
    }

    @Override
    public void onStatusChanged(DownloadVo fileInfo) {
        // Every download's events arrive here, so only those whose address matches this file's are
        // shown.
        if (fileInfo.getUrl().equals(file.getFilePath())) {
            show(fileInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadController.getInstance().unregisterObserver(this);
    }
}
