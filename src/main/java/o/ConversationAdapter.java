/*
 * Lists the user's conversations in a RecyclerView, one row per conversation, showing the group
 * name or the user's formatted name. Rows are built in code as a horizontal LinearLayout with a
 * CheckBox at child 0 and a TextView at child 1, and both bind paths find the views by those
 * indexes. A payload bind updates only the check state; a full bind also sets the name,
 * visibility, tag and click listener. The adapter reads the caller's list directly, so changes to
 * it need a notify call.
 */
package o;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.util.List;

/**
 * The user's chats to pick from, by the name of the user or group; in multi mode each row shows
 * whether it is picked. A tap hands the row (its tag is the position) to the listener.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A plain click listener; the tapped row's tag gives its adapter position.
     */
    public interface ItemClickListener extends View.OnClickListener {
    }

    private final Context context;
    private final List<ConversationVo> conversations;
    private ItemClickListener listener;
    /**
     * Read only during binding; setMultiMode does not notify, so a refresh is needed to show or
     * hide the boxes.
     */
    private boolean multiMode;

    public ConversationAdapter(Context context, List<ConversationVo> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        // Raw pixel padding, not density-scaled.
        row.setPadding(32, 24, 32, 24);
        CheckBox check = new CheckBox(context);
        // Non-clickable so a tap on the box goes to the row's click listener rather than toggling
        // the box by itself.
        check.setClickable(false);
        row.addView(check);
        row.addView(new TextView(context));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload this is a full rebind; with payloads, the first one must be a Boolean,
        // as sent by notifyItemChanged(position, true or false), and only the check box changes.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ((CheckBox) ((ViewGroup) holder.itemView).getChildAt(0)).setChecked((Boolean) payloads.get(0));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConversationVo conversation = conversations.get(position);
        // Either a GroupVo or a UserInfoVo; any other type gets an empty name.
        Object subject = conversation.getSubjectObject();
        ViewGroup row = (ViewGroup) holder.itemView;
        CheckBox check = (CheckBox) row.getChildAt(0);
        ((TextView) row.getChildAt(1)).setText(subject instanceof GroupVo ? ((GroupVo) subject).getGroupName()
                : subject instanceof UserInfoVo ? UserNameFormatter.format(((UserInfoVo) subject).getUserId(),
                ((UserInfoVo) subject).getUserName(), ((UserInfoVo) subject).getNickName(), "", "") : "");
        check.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        check.setChecked(conversation.isSelected());
        // The position at bind time, read back by the listener to find the conversation.
        row.setTag(position);
        row.setOnClickListener(listener);
    }
}
