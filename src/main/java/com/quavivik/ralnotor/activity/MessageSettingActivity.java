/*
 * Lets the user choose between receiving messages from everyone (1) and only from followed users
 * (2). The saved choice is read from the "message_receive_setting" preference, default 1, and
 * shown as a check mark on one row. Tapping a row sends the choice to the server through the user
 * proxy inside an Rx Observable. The preference is stored only on success, and the marks then
 * refresh on the main thread; a failure shows a toast. onCreate runs through an AspectJ around
 * advice whose body builds the views and registers a logout listener. onDestroy removes that
 * listener, and leaving by Back sets result code 4.
 */
package com.quavivik.ralnotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.common.preference.PreferenceHelper;

import o.ActivityHelper;
import o.AccountListenerHub;
import o.AccountSdk;
import o.AspectDispatcher;
import o.AutoDisposeHelper;
import o.RxSchedulers;
import o.MessageSettingOnCreateClosure;
import o.ProxyFactory;
import o.ResultCallback;
import o.LogoutListener;
import o.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MessageSettingActivity extends SlideActivity implements View.OnClickListener {

    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private ImageView backButton;
    private TextView titleView;
    private View allPersonItem;
    private ImageView allPersonSelect;
    private View myFocusItem;
    private ImageView myFocusSelect;
    /**
     * Registered at lowest priority. onLogout hops to the UI thread and closes the screen only if
     * the user is still logged out when the runnable runs.
     */
    private LogoutListener logoutListener = new LogoutListener(ListenerPriority.LOWEST) {
        @Override
        public void onLogout() {
            super.onLogout();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!AccountSdk.getInstance().isLoggedIn()) {
                        finish();
                        ActivityHelper.applyCloseTransition(MessageSettingActivity.this);
                    }
                }
            });
        }
    };

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory;
        // Describes the execution of onCreate(Bundle) on this class for the aspect, built once
        // before any onCreate call.
        onCreateStaticPart = (factory = new Factory("MessageSettingActivity.java", MessageSettingActivity.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.activity.MessageSettingActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 64);
    }

    // Body of onCreate, run by the aspect's around advice
    public static final void onCreateBody(MessageSettingActivity activity, Bundle bundle, JoinPoint point) {
        // Order matters: the superclass first, then the layout, then views, then
        // refreshReceiveSetting, which needs those views. The logout listener is registered last.
        activity.super$onCreate(bundle);
        activity.setContentView(R.layout.activity_message_setting);
        activity.initViews();
        activity.refreshReceiveSetting();
        AccountListenerHub.getInstance()
                .addLogoutListener(activity.logoutListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            // The advice runs onCreateBody through this closure; any Throwable it raises is
            // rethrown unchanged below.
            dispatcher.aroundOnCreate(new MessageSettingOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the addLogoutListener in onCreateBody and runs before the superclass
        // teardown.
        AccountListenerHub.getInstance()
                .removeLogoutListener(logoutListener);
        super.onDestroy();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(getString(R.string.message_setting_title));

        backButton = (ImageView) findViewById(R.id.image_back);
        backButton.setOnClickListener(this);

        allPersonItem = findViewById(R.id.rl_setting_all_person);
        allPersonItem.setOnClickListener(this);
        allPersonSelect = (ImageView) findViewById(R.id.iv_all_person_select);

        myFocusItem = findViewById(R.id.rl_setting_my_focus);
        myFocusItem.setOnClickListener(this);
        myFocusSelect = (ImageView) findViewById(R.id.iv_my_focus_select);
    }

    private void refreshReceiveSetting() {
        // Unset means 1. Any value other than 1, not only 2, shows the followed-users mark.
        int setting = PreferenceHelper.getInstance(this)
                .getInt("ralnotor", "message_receive_setting", 1);
        if (setting == 1) {
            allPersonSelect.setVisibility(View.VISIBLE);
            myFocusSelect.setVisibility(View.GONE);
        } else {
            allPersonSelect.setVisibility(View.GONE);
            myFocusSelect.setVisibility(View.VISIBLE);
        }
    }

    // setting: 1 receives from everyone, 2 only from followed users
    private void updateReceiveSetting(final int setting) {
        // Without subscribeOn, the subscribe body runs on the subscribing thread; only the results
        // are moved to the main thread by observeOn. The subscription is passed to
        // AutoDisposeHelper with this activity.
        AutoDisposeHelper.bind(Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter) throws Exception {

                        // 1 maps to true (everyone); 2 maps to false.
                        boolean isAll = (setting == 1);
                        ProxyFactory.getInstance()
                                .getUserProxy()
                                .setReceiveAllMessages(isAll, new ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean s) {
                                        // Stored before onNext, so the refresh that follows reads
                                        // the new value.
                                        PreferenceHelper.getInstance(MessageSettingActivity.this)
                                                .putInt("ralnotor", "message_receive_setting", setting);
                                        emitter.onNext(s);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onFailure(Integer errorCode, String errorMessage) {
                                        // The failure is reported as a bare Throwable; the error
                                        // consumer shows a toast, and the unchanged preference
                                        // keeps the old mark.
                                        if (!emitter.isDisposed()) {
                                            emitter.onError(new Throwable());
                                        }
                                    }
                                });
                    }
                }).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean result) throws Exception {
                        // The emitted Boolean is ignored; the marks are redrawn from the stored
                        // preference.
                        refreshReceiveSetting();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ToastUtils.show(MessageSettingActivity.this, R.string.set_message_fail);
                    }
                }), this);
    }

    private void exitWithResult() {
        Intent data = new Intent();
        // Result code 4 with an empty Intent tells the caller this screen was left.
        setResult(4, data);
        finish();
        ActivityHelper.applyCloseTransition(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                exitWithResult();
                break;
            case R.id.rl_setting_all_person: {
                updateReceiveSetting(1);
                break;
            }
            case R.id.rl_setting_my_focus: {
                updateReceiveSetting(2);
                break;
            }
            default: {

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the result and finishes, then still falls through to super.onKeyDown for
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets onCreate rethrow any Throwable from the advice unchanged; the cast to T is unchecked
     * because of erasure.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
