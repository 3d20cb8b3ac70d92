/*
 * Lists a live's prop statistics in a RecyclerView. Each prop gets one plain TextView, formatted
 * by a string resource from the prop's name and count.
 */
package common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.reward.object.PropsStatisticsVo;
import com.quavivik.ralnotor.live.R;

import java.util.List;

/**
 * The rows of the props a live got: each prop's name and count.
 */
public class PropsAdapter extends RecyclerView.Adapter<PropsAdapter.Holder> {
    private final Context context;
    private final List<PropsStatisticsVo> props;

    public PropsAdapter(Context context, List<PropsStatisticsVo> props) {
        this.context = context;
        this.props = props;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The TextView is built in code with no layout params, so the layout manager's default
        // params apply.
        return new Holder(new TextView(context));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PropsStatisticsVo vo = props.get(position);
        ((TextView) holder.itemView).setText(context.getString(R.string.live_reward_props_count, vo.getName(), vo.getPropCnt()));
    }

    @Override
    public int getItemCount() {
        // Counts the list held from the constructor (not a copy), so changes to it need a notify
        // call to show.
        return props.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
