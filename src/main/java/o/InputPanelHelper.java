package o;

import com.quavivik.ralnotor.richtext.business.base.utils.Four;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.ralnotor.audiocomponent.AudioRecordComponent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The reply input of the homework detail: its text field, the image and audio buttons and the
 * media panel under them with the recorder. The screen hears when the send state may have changed
 * (true: media stand ready whatever the text) and whether the panel shades the input (true while
 * it shows).
 */
public class InputPanelHelper extends PublishEditHelper {
    protected final ImageView imageButton;
    protected final ImageView audioButton;
    protected final FrameLayout panel;
    protected final AudioRecordComponent recorder;
    protected final Function1<Boolean, Unit> sendState;
    protected final Function1<Boolean, Unit> panelShade;

    public InputPanelHelper(EditText edit, ImageView imageButton, ImageView audioButton, FrameLayout panel,
                            AudioRecordComponent recorder, Function1<Boolean, Unit> sendState, Function1<Boolean, Unit> panelShade) {
        super(edit);
        this.imageButton = imageButton;
        this.audioButton = audioButton;
        this.panel = panel;
        this.recorder = recorder;
        this.sendState = sendState;
        this.panelShade = panelShade;
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                InputPanelHelper.this.sendState.invoke(false);
            }
        });
    }

    public boolean isPanelShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    /** Back on the screen: the send button and the shade follow the input as it is now. */
    public void onResume() {
        sendState.invoke(false);
        panelShade.invoke(isPanelShowing());
    }

    /** The reply typed for the submission: its text, its media (none: the input sends text) and their counts. */
    public Four<String, String, Integer, Integer> getDraft(long commentId) {
        return new Four<>(typed(commentId).trim(), "", 0, 0);
    }

    /** Another thread: no submission is replied to and nothing typed is kept. */
    @Override
    public void reset() {
        super.reset();
        showPanel(false);
    }

    /** The input sends text, so a reply holds no media. */
    public boolean hasMedia(long commentId) {
        return false;
    }

    public boolean isMediaReady(long commentId) {
        return false;
    }

    public void showImagePanel(long commentId, View anchor) {
        showPanel(!isPanelShowing());
    }

    public void showAudioPanel(long commentId, View anchor) {
        showPanel(!isPanelShowing());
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
