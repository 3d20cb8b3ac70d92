/*
 * Builds an untitled dialog from dialog_privacy, puts the privacy page text in its link view,
 * shows it at once and returns it to the caller. Each button dismisses the dialog and then calls
 * the matching callback method, so callback must not be null.
 */
package o;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.privacypolicy.process.LaunchType;
import com.quavivik.ralnotor.R;

/**
 * The privacy consent dialog: agree goes on, refuse hands the choice back; it can't be dismissed
 * any other way.
 */
public final class PrivacyDialogHelper {
    private PrivacyDialogHelper() {
    }

    public interface Callback {
        void onAgree();

        void onRefuse();
    }

    public static Dialog show(Activity activity, LaunchType type, final Callback callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_privacy);
        // Neither a back press nor an outside touch closes the dialog, so the user's choice can't
        // be skipped that way.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView link = dialog.findViewById(R.id.privacy_link);
        link.setText(WebPrivacyPage.getPage());
        dialog.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onAgree();
            }
        });
        dialog.findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onRefuse();
            }
        });
        dialog.show();
        return dialog;
    }
}
