/*
 * Shows one lesson, found by the id passed to start, and lets the user mark it complete. onCreate
 * loads the lesson on the io scheduler and shows its name on the main thread. It enables
 * "complete" only for a lesson not yet learned. A click on complete disables the button first.
 * Without sign-in it saves a local record, and otherwise it asks the server. onCompleted then
 * marks the lesson learned, shows a toast and posts a LessonLearnedEvent. Every subscription goes
 * to lifecycleHelper.
 */
package com.quavivik.ralnotor.weike.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.LessonSimpleVo;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.weike.WeikeBaseActivity;
import com.quavivik.ralnotor.weike.ui.widget.WeiKeCardNavigationBarView;

import common.LessonEventBus;
import common.LessonLearnedEvent;
import common.ResultMapper;
import common.WeikeStudyHelper;
import o.AccountSdk;
import o.ErrorCallback;
import o.IoScheduler;
import o.RxSchedulers;
import o.ToastUtils;

/**
 * A weike lesson's study card: the lesson, and "complete" to mark it finished (on the server for a
 * signed-in user, on the phone otherwise), which the weike's detail hears.
 */
public class WeiKeStudyCardActivity extends WeikeBaseActivity implements View.OnClickListener {
    private static final String EXTRA_LESSON_ID = "lesson_id";

    private WeiKeCardNavigationBarView navigationBar;
    private TextView lessonText;
    private LessonSimpleVo lesson;

    /**
     * The lesson id is the only extra. If it is absent, onCreate reads 0.
     */
    public static void start(Context context, long lessonId) {
        context.startActivity(new Intent(context, WeiKeStudyCardActivity.class).putExtra(EXTRA_LESSON_ID, lessonId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_weike_activity_study_card);
        navigationBar = findViewById(R.id.weike_card_navigation_bar);
        lessonText = findViewById(R.id.weike_card_lesson);
        navigationBar.setOnSelfClickListener(this);
        navigationBar.setBtnShareVisibility(false);
        // Kept off until the lesson loads and shows it as unlearned.
        navigationBar.setBtnCompleteEnabled(false);
        // Requests run on the io scheduler. Results are unwrapped by ResultMapper, then handled on
        // the main thread, where views may be touched.
        lifecycleHelper.add(pagePresenter.getLesson(getIntent().getLongExtra(EXTRA_LESSON_ID, 0L))
                .subscribeOn(IoScheduler.io())
                .map(new ResultMapper<LessonSimpleVo>())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(result -> {
                    lesson = result;
                    navigationBar.setTtitle(result.getLessonName());
                    lessonText.setText(result.getLessonName());
                    // A lesson already learned leaves complete off for good.
                    navigationBar.setBtnCompleteEnabled(!result.isHasLearned());
                }, new ErrorCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        // After an error the lesson stays null, so complete stays off and clicks
                        // on it are ignored.
                        lessonText.setText(R.string.cc_weike_lesson_not_found);
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_complete && lesson != null) {
            // Turned off before any work, so a second tap cannot send again while a request runs.
            // It stays off after success.
            navigationBar.setBtnCompleteEnabled(false);
            if (!AccountSdk.getInstance().isLogin()) {
                // A signed-out user gets a record saved on the phone, keyed by course and lesson,
                // and no request is sent.
                WeikeStudyHelper.saveCompletedRecord(this, lesson.getCourseId(), lesson.getLessonId());
                onCompleted();
                return;
            }
            lifecycleHelper.add(pagePresenter.completeLesson(lesson.getLessonId())
                    .subscribeOn(IoScheduler.io())
                    .map(new ResultMapper<>())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(result -> onCompleted(), new ErrorCallback() {
                        @Override
                        public void onError(int code, String msg) {
                            // Turned back on so the user can retry after the toast.
                            navigationBar.setBtnCompleteEnabled(true);
                            ToastUtils.showToast(WeiKeStudyCardActivity.this, R.string.cc_pubres_network_retry_tip);
                        }
                    }));
        }
    }

    private void onCompleted() {
        // Updates the loaded lesson so its learned state matches what was just saved.
        lesson.setHasLearned(true);
        ToastUtils.showToast(this, R.string.cc_weike_lesson_completed);
        LessonEventBus.getInstance().postLessonLearned(new LessonLearnedEvent(lesson.getCourseId(), lesson.getLessonId()));
    }
}
