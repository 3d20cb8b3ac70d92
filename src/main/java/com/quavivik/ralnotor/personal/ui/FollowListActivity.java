/*
 * Loads one list of users for the user id in the intent and shows each user as a line of text,
 * under a title chosen by type and with a back button. The request comes from PersonService, goes
 * through RequestTransformer and is subscribed once in onCreate. On success the adapter and the
 * item click handler are both set from the same list. On failure a toast asks the user to retry.
 */
package com.quavivik.ralnotor.personal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.util.List;

import o.ApiFactory;
import o.AutoDisposeHelper;
import o.PersonService;
import o.RequestTransformer;
import o.TextListAdapter;
import o.ToastUtils;
import o.UserNameFormatter;

/**
 * The users whom a user follows (EXTRA_TYPE 1) or who follow the user (2), from the app's server;
 * a tap opens a user's card.
 */
public class FollowListActivity extends SlideActivity {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_USER_ID = "userId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        // A missing type counts as 1; any value other than 1 gets the fans title.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        ((TextView) findViewById(R.id.actionbar_title)).setText(type == 1 ? R.string.cc_personal_follow_list : R.string.cc_personal_fan_list);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView list = (ListView) findViewById(R.id.lv_study_messages);
        // A missing user id is sent as 0. The subscription is passed, together with this activity,
        // to AutoDisposeHelper.bind.
        AutoDisposeHelper.bind(RequestTransformer.transform(ApiFactory.createService(PersonService.class)
                .getFollows(getIntent().getIntExtra(EXTRA_USER_ID, 0), type)).subscribe(users -> {
                    list.setAdapter(new UserAdapter(users));
                    list.setOnItemClickListener((parent, view, position, id) ->
                            PersonCardActivity.launch(this, (int) users.get(position).getUserId(), 0, false, 0));
                }, error -> ToastUtils.show(this, R.string.cc_pubres_network_retry_tip)), this);
    }

    private final class UserAdapter extends TextListAdapter<UserInfoVo> {
        UserAdapter(List<UserInfoVo> users) {
            super(FollowListActivity.this, users);
        }

        @Override
        protected String text(UserInfoVo user) {
            // The line is built from the user's id, user name and nickname, with the last two
            // arguments empty.
            return UserNameFormatter.format(user.getUserId(), user.getUserName(), user.getNickName(), "", "");
        }
    }
}
