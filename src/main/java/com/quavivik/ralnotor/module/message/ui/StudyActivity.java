/*
 * Shows one conversation. It reads a subject id and domain from the intent, asks the address book
 * service for that conversation, and puts its name in the action bar and its messages in a plain
 * one-line list. The request is handed to AutoDisposeHelper.bind together with the activity. A
 * failed request leaves both views empty and shows the retry toast.
 */
package com.quavivik.ralnotor.module.message.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.model.business.MessageVo;

import java.util.ArrayList;

import o.AddressBookService;
import o.ApiFactory;
import o.AutoDisposeHelper;
import o.RequestTransformer;
import o.ToastUtils;

/**
 * A chat's page: the name of its subject (extra_subject_id of extra_subject_domain, e.g. a study
 * account) over its messages, oldest first, from the app's server.
 */
public class StudyActivity extends SlideActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        final TextView title = (TextView) findViewById(R.id.actionbar_title);
        final ListView list = (ListView) findViewById(R.id.lv_study_messages);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing id arrives as 0 and is sent to the server as it is.
        long subjectId = getIntent().getLongExtra("extra_subject_id", 0);
        // Without the extra, the domain is the study domain's value.
        int domain = getIntent().getIntExtra("extra_subject_domain", MessageVo.DOMAIN.Study.getValue());
        AutoDisposeHelper.bind(RequestTransformer.transform(ApiFactory.createService(AddressBookService.class)
                .getConversation(domain, subjectId)).subscribe(conversation -> {
                    title.setText(conversation.name);
                    // A null message list becomes an empty one, so the adapter always gets a list
                    // and the list view shows no rows.
                    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                            conversation.messages == null ? new ArrayList<String>() : conversation.messages));
                }, error -> ToastUtils.show(this, R.string.cc_pubres_network_retry_tip)), this);
    }
}
