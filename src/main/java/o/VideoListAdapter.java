/*
 * Rows are the video list in order, then the footer view as one extra last row when one is set.
 * Each video row is a FrameLayout made here. Binding moves the info's own view into that frame.
 * Clicks report the row's current adapter position through the Kotlin function.
 */
package o;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivik.ralnotor.module.tgroup.live.model.VideoListInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The live room's side list of videos: each item holds its content's video view (dimmed while the
 * user is muted), then the footer; a click tells the position.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_FOOTER = 1;

    private final List<VideoListInfo> videos;
    private View footerView;
    private Function1<? super Integer, Unit> clickListener;

    public VideoListAdapter(List<VideoListInfo> videos) {
        this.videos = videos;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setClickListener(Function1<? super Integer, Unit> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 videos, positions 0 to 2 are videos and 3 is the footer; getItemCount only
        // reaches 3 when a footer is set.
        return position < videos.size() ? TYPE_VIDEO : TYPE_FOOTER;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new Holder(footerView);
        }
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(frame);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        VideoListInfo info = videos.get(position);
        FrameLayout frame = (FrameLayout) holder.itemView;
        // A recycled frame may still hold the view of the item it showed before.
        frame.removeAllViews();
        View video = info.getView();
        if (video != null) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // video is first taken out of whatever frame showed it before.
            if (video.getParent() instanceof ViewGroup) {
                ((ViewGroup) video.getParent()).removeView(video);
            }
            frame.addView(video);
        }
        // Muted users' videos show at half opacity; others are reset to full because frames are
        // reused.
        frame.setAlpha(info.isSilent() ? 0.5f : 1f);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at click time, so it follows rows that moved after
                    // binding; it can be -1 (NO_POSITION) once the row is gone.
                    clickListener.invoke(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size() + (footerView == null ? 0 : 1);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
