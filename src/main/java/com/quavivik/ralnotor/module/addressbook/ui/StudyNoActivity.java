/*
 * Shows the user's studies in a list and opens one on tap. onCreate wires the views, loads the
 * data on IoScheduler's background thread and registers a logout listener, which onDestroy
 * removes. The loader fetches studies from the proxy, gives each a pinyin form of its name,
 * appends them to studyList, sorts that list, then posts the adapter update to the UI thread. A
 * tap reads the study at the same position in studyList and starts StudyActivity with its id.
 */
package com.quavivik.ralnotor.module.addressbook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.StudyVo;
import com.quavivik.ralnotor.module.message.ui.StudyActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import o.AccountListenerHub;
import o.AccountSdk;
import o.ActivityHelper;
import o.IoScheduler;
import o.LogoutListener;
import o.PinyinHelper;
import o.ProxyFactory;
import o.StudyAdapter;
import o.StudyComparator;

public class StudyNoActivity extends SlideActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private ListView listView;
    private StudyAdapter adapter;
    /**
     * Shared by the adapter and onItemClick; row positions index this list directly, so it must
     * stay in the order the adapter shows.
     */
    private List<StudyVo> studyList=new ArrayList<>();
    /**
     * Lowest priority; closes the screen only if the account is really logged out when the
     * callback runs.
     */
    private LogoutListener studyListener=new LogoutListener(ListenerPriority.LOWEST) {
        @Override
        public void onLogout() {
            if (!AccountSdk.getInstance().isLoggedIn()){
                finish();
            }
        }
    };
    private View emptyView;
    private TextView emptyText;
    private ImageView backButton;
    private TextView titleText;
    private ImageView headerIcon;
    private StudyComparator studyComparator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_address_study);
        initViews();
        // The fetch runs off the main thread; views are touched only through postAdapterUpdate.
        IoScheduler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadStudies();
            }
        });
        AccountListenerHub.getInstance().addListener(studyListener);
    }

    private void initViews() {
        listView=(ListView)findViewById(R.id.listview_study_address_book);
        backButton=(ImageView)findViewById(R.id.image_back);
        titleText=(TextView)findViewById(R.id.actionbar_title);
        emptyView=findViewById(R.id.emptyDataView);
        // The empty-state text view is looked up inside emptyView, not the whole layout.
        emptyText=(TextView)emptyView.findViewById(R.id.emptyDataTextView);
        emptyText.setText(getString(R.string.no_study_info));
        titleText.setText(getString(R.string.address_book_study));
        backButton.setVisibility(View.VISIBLE);
        studyComparator=new StudyComparator();
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * The first call creates the adapter over studyList and sets the empty view, so the empty
     * state can appear only after a load finishes; later calls only notify.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new StudyAdapter(this, studyList);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the background thread. A null result adds nothing but still posts the update, so the
     * empty view is shown.
     */
    final void loadStudies() {
        List<StudyVo> studyVos = ProxyFactory.getInstance().getStudyProxy().getStudies();
        if (studyVos != null) {
            for (StudyVo s : studyVos) {
                // Each study gets a pinyin form of its name before the list is sorted.
                s.setPinyin(PinyinHelper.getPinyin(s.getStudyName()));
            }
            // Appends rather than replaces, so a second load would add every study again.
            studyList.addAll(studyVos);
            sortStudies(studyList);
        }
        postAdapterUpdate();
    }

    /**
     * Creates the comparator if needed; any exception from sorting is printed and the list keeps
     * whatever order it has.
     */
    private void sortStudies(List<StudyVo> sourceList) {

        if(studyComparator==null){
            studyComparator=new StudyComparator();
        }
        try {
            Collections.sort(sourceList, studyComparator);
        } catch (Exception r) {
            r.printStackTrace();
        }

    }
    //异步更新数据
    private void postAdapterUpdate(){
        // Adapter creation and notification have to run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateAdapter();
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        AccountListenerHub.getInstance().removeListener(studyListener);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_back){
            finish();
            // Exit animation is applied after finish so it covers the closing screen.
            ActivityHelper.applyExitAnimation(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        StudyVo vo=studyList.get(position);
        Intent intent=new Intent();
        // Passes the study id as the subject id, plus the Study domain and category values.
        intent.putExtra("extra_subject_id",vo.getStudyId());
        intent.putExtra("extra_subject_domain",MessageVo.DOMAIN.Study.getValue());
        intent.putExtra("extra_category",MessageVo.CATEGORY.Study.getValue());
        intent.setClass(this,StudyActivity.class);
        startActivity(intent);
        ActivityHelper.applyEnterAnimation(this);
    }
}
