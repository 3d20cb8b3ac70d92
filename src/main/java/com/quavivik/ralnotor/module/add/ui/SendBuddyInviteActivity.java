/*
 * Composes a buddy invite of at most 16 characters and sends it through the buddy proxy with the
 * intent's request id, the user id and the session token and key. Tapping the group row opens
 * SelectGroupActivity. The saved group index in AccountSession is reset to 0 on create and on
 * destroy, and read on every resume to label the chosen group. Sending happens only when the
 * network is available; after the send call the screen shows a toast and finishes.
 */
package com.quavivik.ralnotor.module.add.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.BuddyGroupInfo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

import o.AccountSdk;
import o.AccountSession;
import o.ActivityHelper;
import o.AppInitializer;
import o.ConfigStrings;
import o.DeviceUtils;
import o.ProxyFactory;
import o.ToastUtils;

public class SendBuddyInviteActivity extends AbstractActivity implements View.OnClickListener, TextWatcher {
    private ImageView backButton;
    private RelativeLayout divideGroupLayout;
    private EditText inviteEdit;
    private ImageView searchButton;
    private TextView titleText;
    private TextView headerText;
    private TextView groupNameText;
    /**
     * Only used inside afterTextChanged to track where characters are trimmed.
     */
    private int cursorPosition;
    private List<BuddyGroupInfo> groups = new ArrayList<BuddyGroupInfo>();
    /**
     * Comes from the "requestId" extra and is passed as the first argument of sendInvite.
     */
    private int requestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_buddy);
        initViews();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Loading in onResume rather than onCreate refreshes the group name when the user comes
        // back from SelectGroupActivity.
        loadData();
    }

    private void initViews() {
        backButton = findViewById(R.id.image_back);
        searchButton = findViewById(R.id.search);
        titleText = findViewById(R.id.actionbar_title);
        headerText = findViewById(R.id.text_header);
        divideGroupLayout = findViewById(R.id.rl_divide_group);
        inviteEdit = findViewById(R.id.edit_invite);
        groupNameText = findViewById(R.id.text_group);

        inviteEdit.addTextChangedListener(this);
        headerText.setOnClickListener(this);
        divideGroupLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        headerText.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);

        titleText.setText(getString(R.string.send_buddy_invite_title));
        long uid = AccountSdk.getInstance().getUserId();
        // The index is reset to 0 so each new invite screen starts on the first group, whatever
        // was picked earlier.
        AccountSession.getInstance().saveSelectedIndex(uid, 0);
    }

    private void loadData() {
        groups.addAll(ProxyFactory.getInstance().getBuddyProxy().getGroups());
        int uid = (int) AccountSdk.getInstance().getUserId();
        int index = AccountSession.getInstance().getSavedIndex(uid);
        // The name is shown only when the index is in range; for example, with no groups the size
        // is 0, so 0 < 0 fails and the label keeps its layout text.
        if (index < groups.size()) {
            groupNameText.setText(groups.get(index).getName());
        }
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves requestId at 0.
            requestId = intent.getIntExtra("requestId", 0);
        }
    }

    @Override
    public void onDestroy() {

        long uid = AccountSdk.getInstance().getUserId();
        // The index is reset again on destroy, so a later visit to SelectGroupActivity from
        // elsewhere does not inherit this screen's choice.
        AccountSession.getInstance().saveSelectedIndex(uid, 0);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.text_header:
                // The text is read as is, so an empty invite is sent as an empty string.
                String inviteInfo = inviteEdit.getText().toString();
                // When offline, only a toast is shown; the screen stays open and the typed text is
                // kept.
                if (!DeviceUtils.isNetworkAvailable(AppInitializer.getInstance().getContext())) {
                    ToastUtils.makeText(AppInitializer.getInstance().getContext(),
                                        getString(R.string.load_net_error),
                                        0).show();
                } else {
                    int uid = (int) AccountSdk.getInstance().getUserId();
                    String sessionToken = ConfigStrings.getInstance()
                                                       .getSessionToken();
                    String sessionKey = ConfigStrings.getInstance().getSessionKey();
                    ProxyFactory.getInstance().getBuddyProxy().sendInvite(requestId,
                                                                          uid,
                                                                          sessionToken,
                                                                          sessionKey,
                                                                          inviteInfo);
                    // The waiting toast and finish follow the sendInvite call directly; nothing
                    // here checks its outcome.
                    ToastUtils.makeText(this, R.string.send_for_waiting, 0)
                              .show();
                    finish();
                }
                break;
            case R.id.rl_divide_group:
                Intent intent = new Intent();
                intent.setClass(this, SelectGroupActivity.class);
                // SelectGroupActivity writes the chosen index, and this screen picks it up in
                // onResume.
                startActivity(intent);
                ActivityHelper.forwardTransition(this);
                break;
            case R.id.image_back:
                finish();
                ActivityHelper.backTransition(this);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The cursor is captured first because trimming removes characters just before it.
        cursorPosition = inviteEdit.getSelectionStart();
        // Removing the watcher stops setText in the loop from calling afterTextChanged again from
        // inside itself.
        inviteEdit.removeTextChangedListener(this);

        // Keep the invite text at 16 characters by deleting before the cursor
        while (s.toString().length() > 16 && cursorPosition >= 1) {
            // Example: pasting to reach 19 characters with the cursor at 19 runs the loop three
            // times, removing the characters at 18, 17 and 16 and leaving 16 characters with the
            // cursor at 16. If the cursor reaches 0 first, the loop stops with the text still
            // longer than 16.
            s.delete(cursorPosition - 1, cursorPosition);
            cursorPosition = cursorPosition - 1;
            inviteEdit.setText(s);
            // setText does not keep the cursor, so the selection is put back at the deletion
            // point.
            inviteEdit.setSelection(cursorPosition);
        }
        // The watcher is reattached so later edits are limited again.
        inviteEdit.addTextChangedListener(this);
    }

    /**
     * Required by TextWatcher; all the length handling is in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Also required by TextWatcher and left empty for the same reason.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
