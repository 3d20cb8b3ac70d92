/*
 * Screen for picking which buddy group is selected. It lists the groups from the buddy proxy and
 * marks the one at the index AccountSession saved for the current user, falling back to the first
 * group. Tapping a row moves the single selected flag. Leaving through the back image or the
 * hardware back key writes the current index back to AccountSession. SendBuddyInviteActivity reads
 * that index when it resumes to show the chosen group's name.
 */
package com.quavivik.ralnotor.module.add.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.BuddyGroupInfo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

import o.AccountSdk;
import o.AccountSession;
import o.ActivityHelper;
import o.GroupListAdapter;
import o.ProxyFactory;

public class SelectGroupActivity extends AbstractActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backButton;
    private ListView groupListView;
    private ImageView searchButton;
    private TextView titleText;
    private GroupListAdapter groupAdapter;
    /**
     * The adapter is handed this same list, so selected-flag changes made here appear after
     * notifyDataSetChanged.
     */
    private List<BuddyGroupInfo> groups = new ArrayList<BuddyGroupInfo>();
    /**
     * Position of the one group whose selected flag is set; this value is what gets saved on
     * leaving.
     */
    private int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group);
        initViews();
        loadGroups();
    }

    private void initViews() {
        backButton = findViewById(R.id.image_back);
        searchButton = findViewById(R.id.search);
        titleText = findViewById(R.id.actionbar_title);
        groupListView = findViewById(R.id.listView_select_group);

        groupListView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);

        titleText.setText(getString(R.string.send_buddy_select_group));
    }

    private void loadGroups() {
        groups.addAll(ProxyFactory.getInstance().getBuddyProxy().getGroups());
        // With no groups the method returns before an adapter is attached, so the list stays empty
        // and selectedIndex keeps its default of 0.
        if (groups.size() < 1) {
            return;
        }
        int uid = (int) AccountSdk.getInstance().getUserId();
        int index = AccountSession.getInstance().getSavedIndex(uid);
        // Example: with a saved index of 2 and three groups, group 2 is marked; with a saved index
        // of 5 and three groups, the code falls back to group 0.
        if (index < groups.size()) {
            selectedIndex = index;
            groups.get(selectedIndex).setSelected(true);
        } else {
            groups.get(0).setSelected(true);
            selectedIndex = 0;
        }

        // The adapter is built after the flag is set, so the first draw already shows the
        // selection.
        groupAdapter = new GroupListAdapter(this, groups);
        groupListView.setAdapter(groupAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
	        case R.id.image_back:
	            long uid = AccountSdk.getInstance().getUserId();
	            // Saving before finish lets SendBuddyInviteActivity's onResume read the new index
	            // as soon as it returns to the front.
	            AccountSession.getInstance().saveSelectedIndex(uid, selectedIndex);
	            finish();
	            ActivityHelper.backTransition(this);
	            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The old flag is cleared before the new one is set, so only one group is marked at a
        // time. Tapping the current row clears the flag and then sets it again.
        groups.get(selectedIndex).setSelected(false);
        groups.get(position).setSelected(true);
        selectedIndex = position;
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key saves the index the same way. Passing the event to super keeps the
        // default handling, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long uid = AccountSdk.getInstance().getUserId();
            AccountSession.getInstance().saveSelectedIndex(uid, selectedIndex);
        }
        return super.onKeyDown(keyCode, event);
    }
}
