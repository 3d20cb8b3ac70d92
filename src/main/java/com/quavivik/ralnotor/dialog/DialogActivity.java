/*
 * Shows a dialog-styled screen whose message and button labels come from intent extras, and
 * reports the user's choice to a ButtonListener. start() registers the listener with DialogManager
 * under a tag made from System.currentTimeMillis() and puts only that tag in the intent. onCreate
 * reads the tag back and fetches the listener with find(tag), so the listener object never travels
 * in the intent. A button click sets actionTaken, calls the matching callback and finishes. Unless
 * the configuration is changing, onDestroy then calls onDismiss when no button was pressed and
 * removes the DialogManager entry.
 */
package com.quavivik.ralnotor.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import o.AjClosure;
import o.AspectDispatcher;
import o.DialogManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DialogActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_IS_CONFIRM = "extra_is_confirm";

    public static final String EXTRA_MESSAGE = "extra_message";

    public static final String EXTRA_NEGATIVE_TEXT = "extra_negative_text";

    public static final String EXTRA_POSITIVE_TEXT = "extra_positive_text";

    public static final String EXTRA_NEUTRAL_TEXT = "extra_neutral_text";

    public static final String EXTRA_TAG = "extra_tag";

    private static final String TAG = "DialogActivity";

    /**
     * Looked up from DialogManager by tag in readIntentExtras and cleared in onDestroy; it may be
     * null, so every callback call checks it first.
     */
    private ButtonListener listener;

    private TextView messageTextView;

    private View doubleButtonView;

    private Button negativeButton;

    private Button positiveButton;

    private Button neutralButton;

    /**
     * true selects the single neutral-button layout, false the negative/positive pair.
     */
    private boolean isConfirm = false;

    private String message = null;

    private String negativeText = null;

    private String positiveText = null;

    private String neutralText = null;

    private String tag = null;
    //是否已经点击过按钮
    private boolean actionTaken = false;

    private static void initPointcut() {
        Factory factory = new Factory("DialogActivity.java", DialogActivity.class);
        ON_CREATE_JP = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.dialog.DialogActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 84);
    }

    public static void start(Context context, Intent intent, ButtonListener buttonListener) {
        // The key that links this launch to its listener; the same string is sent as EXTRA_TAG and
        // later passed to find and remove.
        final String tag = String.valueOf(System.currentTimeMillis());
        // The listener is registered before startActivity, so the entry exists before the new
        // activity can call find(tag).
        DialogManager.INSTANCE.register(tag, buttonListener);
        // setClass replaces any component on the caller's intent but keeps its extras, such as the
        // message, the texts and the confirm flag.
        intent.setClass(context, DialogActivity.class);
        intent.putExtra(EXTRA_TAG, tag);
        context.startActivity(intent);
    }

    /**
     * Static, so it receives the activity as a parameter. The steps must stay in this order:
     * bindViews needs the inflated layout, and updateButtons needs both the extras and the bound
     * views.
     */
    public static final void onCreateImpl(DialogActivity dialogActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        dialogActivity.callSuperOnCreate(savedInstanceState);
        dialogActivity.setContentView(R.layout.cc_dialog_activity);
        dialogActivity.setFinishOnTouchOutside(false);
        dialogActivity.readIntentExtras();
        Log.d(TAG, "onCreate: tag = " + dialogActivity.tag);
        dialogActivity.bindViews();
        dialogActivity.updateButtons();
    }

    // Woven by AspectJ: the real work runs in onCreateImpl through the aspect's around advice.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ON_CREATE_JP, this, this, savedInstanceState);
            AspectDispatcher aspect = AspectDispatcher.aspectOf();
            // Element order matches onCreateImpl's parameters: activity, bundle, join point.
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.onCreateTrack(new AjClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        // onDismiss fires only when the activity goes away without any button having been pressed.
        // A recreation (rotation) is no dismiss: the new activity finds the listener by the tag.
        super.onDestroy();
        Log.d(TAG, "onDestroy: tag = " + tag);
        // Returning here skips both onDismiss and remove(tag).
        if (isChangingConfigurations()) {
            return;
        }
        if (!actionTaken && listener != null) {
            listener.onDismiss();
        }
        listener = null;
        // Skipped when the intent carried no tag, for example when the activity was launched
        // without start().
        if (!TextUtils.isEmpty(tag)) {
            DialogManager.INSTANCE.remove(tag);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skips super.onKeyDown for the back key, so the Activity's own back handling is not
        // started from this key. Together with setFinishOnTouchOutside(false), this keeps this key
        // and outside taps from closing the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.negativeAction) {
            onNegativeClick(v);
        } else if (v.getId() == R.id.positiveAction) {
            onPositiveClick(v);
        } else if (v.getId() == R.id.neutralAction) {
            // Set before the callback and finish(), so onDestroy does not also report onDismiss.
            actionTaken = true;
            if (listener != null) {
                listener.onNeutral(v);
            }
            finish();
        }
    }

    private void readIntentExtras() {
        isConfirm = getIntent().getBooleanExtra(EXTRA_IS_CONFIRM, false);
        message = getIntent().getStringExtra(EXTRA_MESSAGE);
        negativeText = getIntent().getStringExtra(EXTRA_NEGATIVE_TEXT);
        positiveText = getIntent().getStringExtra(EXTRA_POSITIVE_TEXT);
        neutralText = getIntent().getStringExtra(EXTRA_NEUTRAL_TEXT);
        tag = getIntent().getStringExtra(EXTRA_TAG);
        // finish() only requests the close. This method goes on to call find with the empty tag,
        // and onCreateImpl still binds and fills the views.
        if (TextUtils.isEmpty(tag)) {
            Log.w(TAG, "tag is empty, dialog auto finish");
            actionTaken = false;
            finish();
        }
        listener = DialogManager.INSTANCE.find(tag);
    }

    private void bindViews() {
        messageTextView = (TextView) findViewById(R.id.messageTextView);
        doubleButtonView = findViewById(R.id.doubleButtonView);
        negativeButton = (Button) findViewById(R.id.negativeAction);
        negativeButton.setOnClickListener(this);
        positiveButton = (Button) findViewById(R.id.positiveAction);
        positiveButton.setOnClickListener(this);
        neutralButton = (Button) findViewById(R.id.neutralAction);
        neutralButton.setOnClickListener(this);
    }

    private void updateButtons() {
        // Confirm mode shows only the neutral button and hides the pair container; otherwise the
        // reverse. Empty or missing texts leave the labels from the layout unchanged.
        if (isConfirm) {
            neutralButton.setVisibility(View.VISIBLE);
            doubleButtonView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(neutralText)) {
                neutralButton.setText(neutralText);
            }
        } else {
            neutralButton.setVisibility(View.GONE);
            doubleButtonView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
            }
        }
        if (!TextUtils.isEmpty(message)) {
            messageTextView.setText(message);
        }
    }

    private void onNegativeClick(View v) {
        actionTaken = true;
        if (listener != null) {
            listener.onNegative(v);
        }
        finish();
    }

    private void onPositiveClick(View v) {
        actionTaken = true;
        if (listener != null) {
            listener.onPositive(v);
        }
        finish();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable leave onCreate, which declares none.
        // The RuntimeException return type exists only so callers can write throw rethrow(...),
        // since this line always throws.
        throw (T) thrown;
    }

    /**
     * Every callback has an empty default body, so a subclass overrides only the ones it needs.
     * Each button callback runs before finish().
     */
    public static abstract class ButtonListener {
        public void onDismiss() {
        }

        public void onNeutral(View v) {
        }

        public void onNegative(View v) {
        }

        public void onPositive(View v) {
        }
    }

    /**
     * Sits after the methods but before the static block. The = null initializer runs first in
     * textual order, and initPointcut then assigns the join point. Moving the block above this
     * line would let the null overwrite it.
     */
    private static JoinPoint.StaticPart ON_CREATE_JP = null;

    static {
        initPointcut();
    }

    /**
     * The static onCreateImpl cannot call super.onCreate, so this instance method makes it
     * available.
     */
    private void callSuperOnCreate(Bundle p0) {
        super.onCreate(p0);
    }
}
