/*
 * All the work happens in Builder.build, which makes the dialog, inflates its layout and binds the
 * name, message, price and button from the builder's fields. Both clickable views dismiss the
 * dialog before calling the listener. The name passes the group id and name, and the button passes
 * its code and the group id. The button's code also picks its label and whether it can be pressed.
 */
package com.quavivik.ralnotor.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

/**
 * Offers a group to a reader who isn't its member: the group's name (a tap opens the group), what
 * joining gives, its price when it charges, and one button whose code says how to join (2000 the
 * group is full, 2001 ask the managers, 2002 join at once, 2003 pay, 2005 by invitation only).
 */
public class JoinGroupDialog extends Dialog {

    public interface JoinGroupClickListener {
        void onJoinClick(int buttonType, int groupId);

        void onGroupNameClick(int groupId, String userName);
    }

    private JoinGroupDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        /**
         * Empty by default, which keeps the price hidden until it is set.
         */
        private String groupPrice = "";
        private String groupName = "";
        private int groupId;
        private int groupChargeType;
        private int btnText;
        private int businessType;
        private JoinGroupClickListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setGroupPrice(String groupPrice) {
            this.groupPrice = groupPrice;
            return this;
        }

        public Builder setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder setGroupId(int groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setGroupChargeType(int groupChargeType) {
            this.groupChargeType = groupChargeType;
            return this;
        }

        public Builder setBtnText(int btnText) {
            this.btnText = btnText;
            return this;
        }

        /** What the reader wants to see (1000 a homework). */
        public Builder setBusinessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setBtnClickLister(JoinGroupClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * setContext is needed before build. Clicks call the listener directly, so
         * setBtnClickLister should be called too.
         */
        public JoinGroupDialog build() {
            final JoinGroupDialog dialog = new JoinGroupDialog(context);
            // Set before the findViewById calls, which look up views from this layout.
            dialog.setContentView(R.layout.cc_widget_join_group_dialog);
            TextView name = dialog.findViewById(R.id.join_group_name);
            name.setText(groupName);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onGroupNameClick(groupId, groupName);
                }
            });
            ((TextView) dialog.findViewById(R.id.join_group_message)).setText(businessType == 1000
                    ? R.string.cc_widget_join_group_homework : R.string.cc_widget_join_group_content);
            TextView price = dialog.findViewById(R.id.join_group_price);
            // 3001: the group charges (the detail hands its charge flag on as this type).
            price.setVisibility(groupChargeType == 3001 && !TextUtils.isEmpty(groupPrice) ? View.VISIBLE : View.GONE);
            // The text is set even while hidden, from a format string with the price as its
            // argument.
            price.setText(context.getString(R.string.cc_widget_join_group_price, groupPrice));
            TextView button = dialog.findViewById(R.id.join_group_button);
            // codes[i] names texts[i], so the string array must keep this order: code 2003 shows
            // texts[3].
            int[] codes = {2000, 2001, 2002, 2003, 2005};
            String[] texts = context.getResources().getStringArray(R.array.cc_widget_join_group_buttons);
            for (int i = 0; i < codes.length; i++) {
                // A code not in the list leaves the layout's own text on the button.
                if (codes[i] == btnText) {
                    button.setText(texts[i]);
                }
            }
            // Only three ways to join are pressable; 2000 (full) and 2005 (invitation only) show a
            // disabled button.
            button.setEnabled(btnText == 2001 || btnText == 2002 || btnText == 2003);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, then the listener gets the button's code so
                    // it can tell the ways to join apart.
                    dialog.dismiss();
                    listener.onJoinClick(btnText, groupId);
                }
            });
            return dialog;
        }
    }
}
