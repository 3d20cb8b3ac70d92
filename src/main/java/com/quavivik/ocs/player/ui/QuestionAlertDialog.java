/*
 * The dialog has no title bar and takes its content from a layout. Its message view and two
 * buttons are looked up once in the constructor, and the setters then fill them.
 */
package com.quavivik.ocs.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * The courseware's question prompt: a message and two buttons.
 */
public class QuestionAlertDialog extends Dialog {
    private final TextView message;
    private final Button left;
    private final Button right;

    public QuestionAlertDialog(Context context) {
        super(context);
        // The feature must be requested before setContentView, because the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ocs_question_dialog);
        message = (TextView) findViewById(R.id.tv_message);
        left = (Button) findViewById(R.id.btn_left);
        right = (Button) findViewById(R.id.btn_right);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setMessageSize(float sp) {
        // The size is in scaled pixels, so it follows the user's font size setting.
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        left.setText(text);
        // The listener runs on a tap, but the dialog isn't dismissed unless the listener does that
        // itself.
        left.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        right.setText(text);
        right.setOnClickListener(listener);
    }
}
