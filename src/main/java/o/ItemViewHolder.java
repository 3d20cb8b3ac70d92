/*
 * Plain RecyclerView holder that wraps a row view and adds nothing.
 */
package o;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row's holder.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
