/*
 * Shows an input dialog with send and cancel buttons. On send with text that is not blank, it
 * posts the trimmed text to CommentApi, either as a reply to an existing comment or as a new
 * comment on an object. show and showInput differ only in whether the placeholder becomes the
 * dialog's title or the field's hint. Both hand their builder to open, which sets the buttons and
 * listener, and open's confirm handler calls send. Nothing is kept between calls: each send makes
 * a new CommentApi and a new parameter map.
 */
package o;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.comment.remote.model.LongResult;

import java.util.HashMap;
import java.util.Map;

/**
 * A text input over the homework detail that sends a comment of a thread, or a reply to a
 * comment, to the comment service. show titles it with the placeholder; showInput is the plain
 * field with the placeholder as its hint.
 */
public class CommentDialog {

    public void show(Activity activity, String objectId, String placeHolder, boolean isReply) {
        open(activity, new InputDialog.Builder().setTitle(placeHolder), objectId, isReply);
    }

    public void showInput(Activity activity, String objectId, String placeHolder, boolean isReply) {
        open(activity, new InputDialog.Builder().setInputHint(placeHolder), objectId, isReply);
    }

    /**
     * Sets the buttons and listener on the builder it receives, so a title or hint set earlier
     * stays in place. create(activity).show() puts the dialog on screen at once.
     */
    private void open(final Activity activity, InputDialog.Builder builder, final String objectId, final boolean isReply) {
        builder.setPositiveText(activity.getString(R.string.cc_group_space_send))
                .setNegativeText(activity.getString(android.R.string.cancel))
                .setOnInputListener(new InputDialog.OnInputListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, String text) {
                        // Text made only of whitespace leaves the dialog open and sends nothing.
                        if (TextUtils.isEmpty(text.trim())) {
                            return;
                        }
                        dialog.dismiss();
                        send(activity, objectId, text.trim(), isReply);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }).create(activity).show();
    }

    private void send(final Activity activity, String objectId, String text, boolean isReply) {
        CommentApi api = ApiFactory.create(CommentApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("content", text);
        if (isReply) {
            // objectId must parse as a long, or parseLong throws NumberFormatException before any
            // request is made.
            params.put("commentId", Long.parseLong(objectId));
            params.put("parentId", 0);
        } else {
            params.put("objectId", Long.parseLong(objectId));
            params.put("simpleContent", text);
            params.put("type", 2);
        }
        // The two paths differ in endpoint and fields. A reply sends content, commentId and
        // parentId 0. A new comment sends content, objectId, simpleContent (the same text) and
        // type 2, under business type "1". Success shows a toast.
        ResponseCallback.call(isReply ? api.reply(params) : api.addComment("1", params), new ResponseCallback<LongResult>() {
            @Override
            public void onSuccess(LongResult result) {
                ToastUtils.show(activity, R.string.cc_group_space_send_success);
            }

            @Override
            public boolean onFailure(int errorCode, String errorMessage) {
                return false;
            }
        });
    }
}
