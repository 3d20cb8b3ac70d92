/*
 * Shows the server-configured report reasons in a bottom dialog and passes the chosen reason's
 * type to a callback. submit reads the reason config held by AppSession, turns it into display
 * names, and either shows a retry toast when there are none or opens the dialog. The callback must
 * be set before the user taps a row, because the tap handler calls it directly.
 */
package o;

import android.content.Context;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.business.person.object.ReportTypeItem;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.List;

/**
 * Offers the server's report reasons (fetched at the start, AppSession) and hands the one chosen
 * to the callback, which sends the report.
 */
public class ContentSubmitHelper {

    public interface Callback {
        void onSubmit(int accuseType);
    }

    private final Context context;
    /**
     * Set by setCallback; read only when a dialog row is tapped, not when submit is called.
     */
    private Callback callback;

    public ContentSubmitHelper(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void submit() {
        ReportTypeVo types = UserNameFormatter.toReportTypeVo(AppSession.getInstance().getReportTypeConfig());
        List<String> names = UserNameFormatter.toReportTypeNames(types);
        // A null name list means the config could not be turned into reasons, so the user is told
        // to retry instead of seeing an empty dialog.
        if (names == null) {
            ToastUtils.show(context, R.string.cc_pubres_network_retry_tip);
            return;
        }
        // Indexed by the dialog's row position, so this list must be in the same order as names:
        // row 2 maps to reasons.get(2).
        final List<ReportTypeItem> reasons = types.getChineseReportTypeList();
        new BottomItemDialog.Builder().setContext(context).setItems(names)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Sends the reason's report type, not its position or display name.
                        callback.onSubmit(reasons.get(position).getReportType());
                    }
                }).build().show();
    }
}
