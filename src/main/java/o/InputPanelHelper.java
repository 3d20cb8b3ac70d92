package o;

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
public class InputPanelHelper {
    protected final EditText edit;
    protected final ImageView imageButton;
    protected final ImageView audioButton;
    protected final FrameLayout panel;
    protected final AudioRecordComponent recorder;
    protected final Function1<Boolean, Unit> sendState;
    protected final Function1<Boolean, Unit> panelShade;

    public InputPanelHelper(EditText edit, ImageView imageButton, ImageView audioButton, FrameLayout panel,
                            AudioRecordComponent recorder, Function1<Boolean, Unit> sendState, Function1<Boolean, Unit> panelShade) {
        this.edit = edit;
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
}
