package com.quavivik.ralnotor.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row's views; reset clears what a reused row showed before.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void reset();
}
