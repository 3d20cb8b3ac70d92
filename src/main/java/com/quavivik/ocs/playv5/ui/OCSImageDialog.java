/*
 * A full-screen dialog that shows one image from a URL or a local path, with a close button that
 * cancels it. The image source must be set through setImageUrl before show. Show then displays the
 * dialog, turns on the loading state and starts the ImageLoader request, and either outcome turns
 * the loading state off.
 */
package com.quavivik.ocs.playv5.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.OCSFullScreenDialog;

import o.ImageLoader;
import common.UrlUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 自定义图片的Dialog
 */

public class OCSImageDialog extends OCSFullScreenDialog {

    private ImageView image;
    private String imageUrl;
    private ImageView closeButton;

    public OCSImageDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public void setImageUrl(String url) {
        if (!UrlUtils.isUrl(url)) {
            imageUrl = "file://" + url;
        } else {
            imageUrl = url;
        }
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.ocs_image_dialog, null);
        setContentView(view);

        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel rather than dismiss, so any cancel listener on the dialog also runs.
                OCSImageDialog.this.cancel();
            }
        });


        image = view.findViewById(R.id.image);
    }

    @Override
    public void show() {
        // The loading state starts only after the dialog is visible. Each show makes a new request
        // with the current imageUrl.
        super.show();
        showLoading();
        loadImage();
    }

    private void loadImage() {
        ImageLoader.loadImage(imageUrl, image, new RequestListener() {
            // Both callbacks return false, so the loader still handles the result itself. Both
            // callbacks hide the loading indicator.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                hideLoading();
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                hideLoading();
                return false;
            }

        });
    }
}
