package o;

import com.quavivik.ralnotor.richtext.business.base.utils.Four;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.ralnotor.audiocomponent.AudioRecordComponent;
import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.comment.ui.widget.replyinputmedia.ReplyMediaPanel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The reply input of the homework detail: its text field (a draft per submission, kept as the
 * publish input's), the image and audio buttons and the media panel under them with the recorder,
 * holding each submission's media (ReplyMediaPanel). The screen hears when the send state may have
 * changed (true: media stand ready whatever the text) and whether the panel shades the input (true
 * while it shows).
 */
public class InputPanelHelper extends PublishEditHelper {
    protected final ImageView imageButton;
    protected final ImageView audioButton;
    protected final FrameLayout panel;
    protected final AudioRecordComponent recorder;
    protected final Function1<Boolean, Unit> sendState;
    protected final Function1<Boolean, Unit> panelShade;
    private final ReplyMediaPanel media;
    private Long boundComment;

    public InputPanelHelper(EditText edit, ImageView imageButton, ImageView audioButton, FrameLayout panel,
                            AudioRecordComponent recorder, Function1<Boolean, Unit> sendState, Function1<Boolean, Unit> panelShade) {
        super(edit);
        this.imageButton = imageButton;
        this.audioButton = audioButton;
        this.panel = panel;
        this.recorder = recorder;
        this.sendState = sendState;
        this.panelShade = panelShade;
        media = panel.findViewById(R.id.reply_media_items);
        // The send button follows the media as the input's watchers decide it for the text.
        media.setOnChange(() -> {
            edit.setText(edit.getText());
            edit.setSelection(edit.length());
            return Unit.INSTANCE;
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                InputPanelHelper.this.sendState.invoke(mediaReady());
            }
        });
    }

    public boolean isPanelShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    /** Back on the screen: the send button and the shade follow the input as it is now. */
    public void onResume() {
        sendState.invoke(mediaReady());
        panelShade.invoke(isPanelShowing());
    }

    /** Replies to the submission from now: its typed text and its media come back, the panel open on them if it has any. */
    @Override
    public void bindComment(long commentId) {
        boundComment = commentId;
        super.bindComment(commentId);
        media.select(commentId);
        showPanel(media.hasMedia(commentId));
    }

    /** The reply typed for the submission: its text, its media's brief JSON ("" for none) and the numbers of its pictures and voice messages. */
    public Four<String, String, Integer, Integer> getDraft(long commentId) {
        String text = typed(commentId).trim();
        return new Four<>(text, media.brief(commentId, text), media.imageCount(commentId), media.audioCount(commentId));
    }

    /** The reply was sent (or dropped): its text and media go, and the panel closes. */
    @Override
    public void clearDraft(long commentId) {
        super.clearDraft(commentId);
        media.clear(commentId);
        showPanel(false);
    }

    /** Another thread: no submission is replied to and nothing typed or picked is kept. */
    @Override
    public void reset() {
        boundComment = null;
        super.reset();
        media.clearAll();
        showPanel(false);
    }

    public boolean hasMedia(long commentId) {
        return media.hasMedia(commentId);
    }

    /** Every picture of the reply uploaded. */
    public boolean isMediaReady(long commentId) {
        return media.isReady(commentId);
    }

    /** The picture button: the panel opens and the app's picker adds a picture to the reply. */
    public void showImagePanel(long commentId, View anchor) {
        showPanel(true);
        media.pickPicture((Activity) edit.getContext(), commentId);
    }

    /** The voice button: the panel opens on the recorder, whose recording becomes the reply's voice message. */
    public void showAudioPanel(long commentId, View anchor) {
        showPanel(true);
        recorder.setExternalUploaderCallback((url, length) -> {
            media.setVoice(commentId, url, length / 1000);
            return Unit.INSTANCE;
        });
        recorder.setVisibility(View.VISIBLE);
    }

    private boolean mediaReady() {
        return boundComment != null && media.hasMedia(boundComment) && media.isReady(boundComment);
    }

    private void showPanel(boolean show) {
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        panelShade.invoke(show);
    }

    /** Whether the recorder is up (it records while it shows). */
    public boolean isRecording() {
        return recorder.getVisibility() == View.VISIBLE;
    }

    public boolean isPanelBusy() {
        return isPanelShowing();
    }
}
