/*
 * Binds a group's file list to a RecyclerView. Each file row shows the formatted size, the sender
 * and the creation day, a board marker and a status text, and passes clicks and long clicks to the
 * ItemListener. The empty row appears only when the list is empty and setHasFiles(false) has been
 * called. A progress payload updates only the status text, so download progress can change without
 * rebinding whole rows.
 */
package o;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.download.vo.DownloadVo;
import com.quavivik.ralnotor.groupfile.R;
import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileItemVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of a group's files: name, size, sender and day, whether it is on the board, and its
 * download's state (the payload "download_progress_update" rebinds only that). A group without
 * files shows one row saying so.
 */
public class GroupFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the file of the row that was tapped or long-pressed. It is set through
     * setItemListener, and rows ignore touches while it is null.
     */
    public interface ItemListener {
        void onItemClick(GroupFileItemVO file);

        void onItemLongClick(GroupFileItemVO file);
    }

    private static final int TYPE_FILE = 0;
    private static final int TYPE_EMPTY = 1;
    private final Activity activity;
    private final List<GroupFileItemVO> items;
    private ItemListener itemListener;
    /**
     * Starts true, so an empty list shows no rows at all until the caller reports through
     * setHasFiles(false) that the group really has none.
     */
    private boolean hasFiles = true;

    public GroupFileAdapter(Activity activity, List<GroupFileItemVO> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setHasFiles(boolean hasFiles) {
        this.hasFiles = hasFiles;
    }

    @Override
    public int getItemCount() {
        // Example: no items and hasFiles false gives 1, the empty row; no items and hasFiles true
        // gives 0; three items give 3 whatever hasFiles is.
        return items.isEmpty() && !hasFiles ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on position. The single row of
        // an empty list uses the empty layout, and every row of a non-empty list is a file.
        return items.isEmpty() ? TYPE_EMPTY : TYPE_FILE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_EMPTY) {
            // The empty row has no views to bind, so a plain anonymous holder wraps its layout.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.cc_group_file_item_empty, parent, false)) {
            };
        }
        return new FileHolder(inflater.inflate(R.layout.cc_group_file_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A partial update carrying the progress payload rewrites only the status text. Anything
        // else, including an empty payload list, falls through to the full bind.
        if (holder instanceof FileHolder && payloads.contains("download_progress_update")) {
            bindStatus((FileHolder) holder, items.get(position));
            return;
        }
        // The base adapter's version forwards to the two-argument onBindViewHolder below.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof FileHolder)) {
            return;
        }
        FileHolder holder = (FileHolder) viewHolder;
        final GroupFileItemVO file = items.get(position);
        holder.name.setText(file.getFileName());
        // The size is printed in short units and a null sender becomes an empty string. createTime
        // is read as epoch milliseconds and printed as yyyy-MM-dd in the CHINA locale.
        holder.info.setText(activity.getString(R.string.cc_group_file_info, Formatter.formatShortFileSize(activity, file.getFileSize()),
                file.getUserName() == null ? "" : file.getUserName(),
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(file.getCreateTime()))));
        holder.board.setVisibility(file.isInBoard() ? View.VISIBLE : View.GONE);
        bindStatus(holder, file);
        // The listeners capture the file bound here, so a recycled row reports the file it was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(file);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(file);
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }

    /**
     * A deleted file shows the deleted text whatever its download state. Otherwise status 6 shows
     * the done text and status 3 shows the progress, e.g. progress 42 gives "42%". Every other
     * case, including no download, clears the text so a recycled row keeps no old status.
     */
    private void bindStatus(FileHolder holder, GroupFileItemVO file) {
        DownloadVo download = file.getDownloadVo();
        String status = "";
        if (file.isDeleted()) {
            status = activity.getString(R.string.cc_group_file_status_deleted);
        } else if (download != null && download.getStatus() == 6) {
            status = activity.getString(R.string.cc_group_file_status_done);
        } else if (download != null && download.getStatus() == 3) {
            status = download.getProgress() + "%";
        }
        holder.status.setText(status);
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;
        final TextView status;
        final View board;

        FileHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_file_name);
            info = view.findViewById(R.id.tv_file_info);
            status = view.findViewById(R.id.tv_file_status);
            board = view.findViewById(R.id.tv_file_board);
        }
    }
}
