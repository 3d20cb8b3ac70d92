/*
 * Inflates a header with five tappable rows and a badge for an unread count, and reacts to taps
 * and count changes. Taps go through onClick by view id: three rows only show a toast, the group
 * row opens a navigator fetched from a service locator, and the study row starts StudyNoActivity;
 * both of these also record an analytics event. Counts arrive through the Observer update
 * callback, which moves to the UI thread and redraws the badge.
 */
package com.quavivik.ralnotor.module.addressbook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.util.Observable;
import java.util.Observer;

import o.AccountSdk;
import o.ActivityHelper;
import o.Analytics;
import o.AppInitializer;
import o.GroupExitNavigator;
import o.Logger3;
import o.ServiceLocator2;
import o.ToastUtils;

public class AddressBookHeaderFragment extends AbstractFragment implements View.OnClickListener, Observer {

    private RelativeLayout groupLayout;
    private RelativeLayout studyLayout;
    private RelativeLayout secretaryLayout;
    private RelativeLayout focusLayout;
    private RelativeLayout roomLayout;

    private TextView newCountText;
    /**
     * Last count taken from update; kept between calls so a bad payload re-renders the previous
     * value instead of clearing it.
     */
    private int unreadCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View frameView = inflater.inflate(R.layout.frag_adress_book_header, container, false);
        initViews(frameView);
        return frameView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every row shares this fragment as its click listener, so onClick must tell them apart by
     * view id.
     */
    private void initViews(View frameView) {
        groupLayout = (RelativeLayout) frameView.findViewById(R.id.rl_frag_address_group);
        studyLayout = (RelativeLayout) frameView.findViewById(R.id.rl_frag_address_study);
        secretaryLayout = (RelativeLayout) frameView.findViewById(R.id.rl_frag_address_secretary);
        focusLayout = (RelativeLayout) frameView.findViewById(R.id.rl_frag_address_focus);
        roomLayout = (RelativeLayout) frameView.findViewById(R.id.rl_frag_address_room);
        newCountText = (TextView) frameView.findViewById(R.id.text_frag_address_new_count);
        groupLayout.setOnClickListener(this);
        studyLayout.setOnClickListener(this);
        secretaryLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        roomLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Built for every tap but used only by the group and study branches.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_frag_address_focus:
            case R.id.rl_frag_address_room:
            case R.id.rl_frag_address_secretary:
                // These three rows just show a short toast from a string resource and open
                // nothing.
                ToastUtils.makeText(getActivity(), R.string.develop_ing_text, Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_frag_address_group:
                // The navigator is looked up at tap time; if none is registered nothing opens, but
                // the tap is still tracked below.
                GroupExitNavigator groupExitNavigator = ServiceLocator2.getInstance().getService(GroupExitNavigator.class);

                if (groupExitNavigator != null) {
                    groupExitNavigator.open(getActivity(), intent);
                }

                trackGroupListClick();
                break;
            case R.id.rl_frag_address_study:
                intent.setClass(getActivity(), StudyNoActivity.class);
                startActivity(intent);
                // The transition animation is applied right after startActivity so it covers the
                // new screen.
                ActivityHelper.applyEnterAnimation(getActivity());
                trackStudyListClick();
                break;
            default:
                break;
        }
    }

    /**
     * The badge is hidden when the count is zero or below or nobody is logged in; above 99 a fixed
     * string resource replaces the number, so 100 shows that string while 42 shows "42".
     */
    private void updateNewCount(int unReadCount) {
        if (unReadCount > 0 && AccountSdk.getInstance().isLoggedIn()) {
            newCountText.setVisibility(View.VISIBLE);

            if (unReadCount > 99) {
                newCountText.setText(R.string.course_count_more_much);
            } else {
                newCountText.setText(String.valueOf(unReadCount));
            }
        } else {
            newCountText.setVisibility(View.GONE);
        }
    }

    /**
     * May be called on any thread, so the view work is posted to the UI thread; when the fragment
     * has no activity the update is dropped and the count is not stored.
     */
    @Override
    public void update(final Observable observable, final Object data) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A non-Integer payload throws ClassCastException and a null one throws
                        // NullPointerException on unboxing; both are logged and the old count is
                        // kept.
                        unreadCount = (Integer) data;

                    } catch (Exception e) {
                        Logger3.e("AddressBookHeaderFragment", e.getMessage());
                    }
                    // Runs even after a failed cast, redrawing the badge with the previous count.
                    updateNewCount(unreadCount);
                }
            });
        }
    }

    private void trackNewFriendsClick() {
        Analytics.trackEvent(AppInitializer.getInstance().getContext(), "click_contact_tab_newfriends", null);
    }

    private void trackGroupListClick() {
        Analytics.trackEvent(AppInitializer.getInstance().getContext(), "click_contact_tab_grouplist", null);
    }

    private void trackStudyListClick() {
        Analytics.trackEvent(AppInitializer.getInstance().getContext(), "contact_tab_studylist_click", null);
    }

    @Override
    public String getPageName() {
        return "https://www.learning.example/fake_url/jump_from_app?source=2.2.2";
    }
}
