package o;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;

/**
 * The promotion poster of a group the user may promote: the poster and what promoting earns
 * (distribution type 1 a commission, else a reward); closed by its button.
 */
public class DistributionDialog extends Dialog {
    public DistributionDialog(Activity activity, String posterUrl, int distributionType, long groupId) {
        super(activity);
        setContentView(R.layout.cc_group_dialog_distribution);
        ImageLoader2.loadImage((ImageView) findViewById(R.id.cc_group_distribution_poster), posterUrl);
        ((TextView) findViewById(R.id.cc_group_distribution_text)).setText(distributionType == 1
                ? R.string.cc_group_distribution_commission : R.string.cc_group_distribution_reward);
        findViewById(R.id.cc_group_distribution_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
