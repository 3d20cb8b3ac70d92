package common;

import android.view.View;

import com.quavivik.ocs.player.djinni.EffectActionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a courseware element's effects on its view: a fade takes the element out over the
 * effect's duration. Stopping ends what runs; the index is the effect to play next.
 */
public class EffectController {
    private final View view;
    private final List<EffectInfo> effects;
    private int index;
    private final List<EffectInfo> shown = new ArrayList<>();

    public EffectController(View view, List<EffectInfo> effects) {
        this.view = view;
        this.effects = effects;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void start() {
        if (effects != null && index < effects.size()) {
            show(effects.subList(index, index + 1));
        }
    }

    public void stop() {
        view.animate().cancel();
    }

    /** After a stop or a new layout: the effects shown so far keep their end state. */
    public void resume() {
        apply(new ArrayList<>(shown));
    }

    /** The view was laid out anew. */
    public void updateLayout() {
        view.invalidate();
    }

    /** Plays the effects in turn. */
    public void show(List<EffectInfo> list) {
        shown.addAll(list);
        for (EffectInfo effect : list) {
            if (effect.getAction() == EffectActionType.FADE) {
                view.animate().alpha(0f).setDuration((long) (effect.getDuration() * 1000));
            }
        }
    }

    /** Puts the view in the state the effects end in, at once. */
    public void apply(List<EffectInfo> list) {
        for (EffectInfo effect : list) {
            if (effect.getAction() == EffectActionType.FADE) {
                view.setAlpha(0f);
            }
        }
    }
}
