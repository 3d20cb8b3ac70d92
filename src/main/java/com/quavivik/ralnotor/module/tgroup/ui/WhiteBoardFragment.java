package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.live.R;

import o.WhiteboardOperator;

/**
 * The live room's whiteboard area: what the teacher writes, which an authorized user may also
 * write on (the board's handling is WareFragment's).
 */
public class WhiteBoardFragment extends WareFragment implements WhiteboardOperator {
    public WhiteBoardFragment() {
        super(Type.white_board);
    }

    /** The board is a white page under what is written on it. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), R.color.live_wb_board_bg));
        return view;
    }
}
