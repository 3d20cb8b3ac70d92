/*
 * Hosts a group's content page. It reads the group id and an auto-join flag from the launch
 * intent, attaches a single GroupContentFragment, and runs a bottom bar with a ranking icon, a
 * bonus icon and an entrance backed by a WeChat custom-status query. Icon visibility comes from a
 * group permission check and the cached group's bitmask. The query's callbacks store the result in
 * statusModel and clear needRefresh. onResume reloads the bar only once a query has completed or
 * when auto-join is forbidden, while refresh() always reloads it, and new intents either switch
 * the fragment to another group or just reactivate it.
 */
package com.quavivik.ralnotor.group.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import shared.ConfigManager;
import o.ActivityHelper;
import o.PageStack;
import kotlin.Unit;
import o.UrlFormatter;
import o.GroupCacheManager;
import o.EventTracker2;
import o.RatingStateManager;
import o.WeChatBindService;
import o.AppResourceManager;
import o.ProxyFactory;
import o.ServiceLocator2;
import o.WeChatShareService;
import o.AppConfig3;
import o.PageStackFilter;

public class GroupContentActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Stays 0 when the launch intent is missing or has no group id; onNewIntent only replaces it
     * with a positive id.
     */
    private long groupId;
    private GroupContentFragment contentFragment;

    private ImageView rankIcon;
    private ImageView bonusIcon;
    private FrameLayout witchLayout;
    private TextView witchTextView;

    /**
     * Re-read from every new intent and reset to false when the intent is null; while true,
     * onResume reloads the bottom bar on every resume.
     */
    private boolean forbidAutoJoinLive;
    /**
     * Starts true, so the first onResume after creation skips the bottom-bar reload unless
     * auto-join is forbidden; both query callbacks set it back to false, after which every resume
     * reloads.
     */
    private boolean needRefresh = true;
    /**
     * Last status result from the success callback, or null after a failed query; the entrance
     * click handler reads its mini-program info from here.
     */
    private WXCustomStatusModel statusModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cc_group_activity_content);
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getLongExtra("extra_group_id", 0);
            forbidAutoJoinLive = intent.getBooleanExtra("group_content_forbid_auto_join_live", false);
        }

        // Must run after the extras are read, because a newly created fragment receives groupId
        // and forbidAutoJoinLive as its arguments.
        refreshBottomBar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent instead of the one
        // that first launched the activity.
        setIntent(intent);
        long id = 0L;
        // Reset before reading so that a null intent leaves the flag false rather than keeping the
        // previous value.
        forbidAutoJoinLive = false;
        if (intent != null) {
            id = intent.getLongExtra("extra_group_id", 0);
            forbidAutoJoinLive = intent.getBooleanExtra("group_content_forbid_auto_join_live", false);
        }

        // Intents without a positive group id are ignored from here on, although
        // forbidAutoJoinLive has already been updated from them.
        if (id <= 0) {
            return;
        }
        // A different group marks the bar for refresh and switches the existing fragment in place;
        // the same group only reactivates the page with the new flag.
        if (id != groupId) {
            groupId = id;
            needRefresh = true;
            if (contentFragment != null) {
                contentFragment.switchGroup(groupId, forbidAutoJoinLive);
            }
        }else {
            if (contentFragment != null) {
                contentFragment.setPageActive(forbidAutoJoinLive);
            }
        }

    }

    @Override
    public void onResume() {
        // The top page-stack entry is read before super.onResume() runs, and it is popped
        // afterwards if PageStackFilter says it should be removed.
        String topActivityUrl = PageStack.getInstance().peek();
        super.onResume();
        if (PageStackFilter.INSTANCE.shouldRemove(topActivityUrl)) {
            PageStack.getInstance().pop(topActivityUrl);
        }

        if (forbidAutoJoinLive) {
            updateIconVisibility();
            loadCustomStatus();
        } else {
            // Example: on the first resume after onCreate, needRefresh is still true, so nothing
            // reloads here; once a status-query callback has cleared it, later resumes refresh the
            // icons and the entrance.
            if (needRefresh) {
                return;
            }
            updateIconVisibility();
            loadCustomStatus();
        }
    }

    private void refreshBottomBar() {
        // Binds the bottom-bar views; only the entrance layout and the rank icon get this activity
        // as their click listener, and the bonus icon gets none.
        witchLayout = (FrameLayout) findViewById(R.id.cc_group_content_witch_layout);
        witchTextView = (TextView) findViewById(R.id.cc_group_content_witch_txt);
        witchLayout.setOnClickListener(this);
        rankIcon = (ImageView) findViewById(R.id.cc_group_content_rank);
        bonusIcon = (ImageView) findViewById(R.id.cc_group_content_bouns);
        rankIcon.setOnClickListener(this);

        // The fragment is looked up by its class-name tag first, so a fragment restored after
        // recreation is reused instead of a second copy being added to the container.
        contentFragment = (GroupContentFragment) getSupportFragmentManager().findFragmentByTag(GroupContentFragment.class.getSimpleName());
        if (contentFragment == null) {
            contentFragment = GroupContentFragment.newInstance(groupId, forbidAutoJoinLive);
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.cc_group_content_container, contentFragment,
                    GroupContentFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    public void refresh() {
        // needRefresh stays true only until the status query answers, because both callbacks set
        // it back to false.
        needRefresh = true;
        updateIconVisibility();
        loadCustomStatus();
    }

    private void updateIconVisibility() {
        // Without permission 15 on the group, both icons are hidden; with it, the rank icon shows
        // and the bonus icon depends on the locally cached group.
        if (GroupCacheManager.INSTANCE.hasPermission(groupId, 15)) {
            rankIcon.setVisibility(View.VISIBLE);
            GroupVo groupVo = (GroupVo) ProxyFactory.getInstance().getGroupProxy().getLocalGroup(groupId);
            if (groupVo != null) {
                int rebateMode = groupVo.getOtherBitmask();
                // Both bits 0x40 and 0x80 must be set: a bitmask of 0xC0 shows the bonus icon,
                // while 0x40 or 0x80 alone hides it.
                boolean canGroupOwnerGiveReward = (rebateMode & 0x40) == 0x40
                        && (rebateMode & 0x80) == 0x80;
                bonusIcon.setVisibility(canGroupOwnerGiveReward ? View.VISIBLE : View.GONE);
            } else {
                bonusIcon.setVisibility(View.GONE);
            }
        } else {
            rankIcon.setVisibility(View.GONE);
            bonusIcon.setVisibility(View.GONE);
        }
    }

    private void loadCustomStatus() {
        // Oversea builds hide the entrance without querying, which leaves statusModel and the
        // rating score untouched.
        if (AppConfig3.INSTANCE.isOverseaFlavor()) {
            witchLayout.setVisibility(View.GONE);
        }else {
            // The query is told whether the rank icon is showing, so updateIconVisibility has to
            // run before this method, as it does at every call site here.
            boolean showRanking = rankIcon.getVisibility() == View.VISIBLE;
            ServiceLocator2.getInstance().getService(WeChatBindService.class).queryCustomStatus(this, groupId, showRanking, WXBindConfigModel.SCENE_GROUP_CONTENT, new Function1<WXCustomStatusModel, Unit>() {


                @Override
                public Unit invoke(WXCustomStatusModel wxCustomStatusModel) {

                    needRefresh = false;
                    statusModel = wxCustomStatusModel;
                    // The entrance shows only when isSuccess is a non-null true and showType
                    // equals 1; a null model, a failure or any other type hides it.
                    if (wxCustomStatusModel != null && wxCustomStatusModel.isSuccess() != null && wxCustomStatusModel.isSuccess()
                            && wxCustomStatusModel.getShowType() != null) {
                        if (wxCustomStatusModel.getShowType().intValue() == 1) {
                            trackZoneShow();
                            witchLayout.setVisibility(View.VISIBLE);
                            // Entrance names of 1 to 6 characters are shown, at text size 9 for
                            // exactly 6 characters and size 10 otherwise; an empty or longer name
                            // hides only the label while the layout stays visible.
                            if (!TextUtils.isEmpty(wxCustomStatusModel.getEntranceName()) && wxCustomStatusModel.getEntranceName().length() <= 6) {
                                witchTextView.setVisibility(View.VISIBLE);
                                witchTextView.setText(wxCustomStatusModel.getEntranceName());
                                if (wxCustomStatusModel.getEntranceName().length() == 6) {
                                    witchTextView.setTextSize(9);
                                } else {
                                    witchTextView.setTextSize(10);
                                }
                            } else {
                                witchTextView.setVisibility(View.GONE);
                            }

                        }else {
                            witchLayout.setVisibility(View.GONE);
                        }
                    }else {
                        witchLayout.setVisibility(View.GONE);
                    }

                    // A null model or a null score publishes 0 to RatingStateManager, so every
                    // reply replaces the previous score.
                    int productId = 0;
                    if (wxCustomStatusModel != null && wxCustomStatusModel.getScore() != null) {
                        productId = wxCustomStatusModel.getScore();
                    }
                    RatingStateManager.getInstance().setScore(productId);
                    return null;
                }

            }, new Function0<Unit>() {


                @Override
                public Unit invoke() {
                    // The failure callback clears the score and statusModel and hides the
                    // entrance, so a later tap on the entrance does nothing.
                    RatingStateManager.getInstance().setScore(0);
                    needRefresh = false;
                    statusModel = null;
                    witchLayout.setVisibility(View.GONE);
                    return null;
                }

            });

        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cc_group_content_witch_layout) {
            // witch action
            if (statusModel == null || statusModel.getMiniInfo() == null) {
                // there is no witch action.
            } else {
                trackZoneClick();
                ServiceLocator2.getInstance().getService(WeChatShareService.class).openMiniProgram(this,
                        statusModel.getMiniInfo().getMiniAccountId(), statusModel.getMiniInfo().getPagePath());

            }
        } else if (v.getId() == R.id.cc_group_content_rank) {
            // rank
            String uriStr = ConfigManager.getInstance().getString("m_ralnotor_url") + "group/integralranking?id=" + groupId ;
            // The ranking url is the configured m_ralnotor_url base plus the path and group id,
            // passed through UrlFormatter.
            uriStr = UrlFormatter.format(uriStr);
            AppResourceManager.getInstance().openUrl(this, "", uriStr);
            trackRankingClick();
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityHelper.afterFinish(this);
    }

    /**
     * Each of the three tracking helpers sends one event tagged with the current groupId.
     */
    private void trackRankingClick() {
        EventTracker2.getInstance().begin(this, "Group_RankingList_click")
                .put("groupid", groupId)
                .commit();

    }


    private void trackZoneShow() {
        EventTracker2.getInstance().begin(this, "groupzone_show")
                .put("groupid", groupId)
                .commit();
    }

    private void trackZoneClick() {
        EventTracker2.getInstance().begin(this, "groupzone_click")
                .put("groupid", groupId)
                .commit();
    }

    @Override
    public boolean shouldApplyLayoutMode() {
        return false;
    }
}
