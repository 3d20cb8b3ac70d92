package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivik.ralnotor.uikit.AbstractFragment;

import o.ScoreListener;

/**
 * The live room's answer layer: shown while the live is active and the user is no lecturer, over
 * the content (the answer sheet comes with the room's tools).
 */
public class AnswerFragment extends AbstractFragment {
    private ScoreListener listener;
    private boolean shown;

    public void setListener(ScoreListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setVisibility(shown ? View.VISIBLE : View.GONE);
        return root;
    }

    public void onShow() {
        shown = true;
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void onHide() {
        shown = false;
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    public void reset() {
        onHide();
    }
}
