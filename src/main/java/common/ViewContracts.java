package common;

import com.quavivik.ocs.player.djinni.Trigger;

import java.util.List;

/**
 * What the courseware's elements offer the page: effects and triggers, and a panel's states.
 */
public final class ViewContracts {
    private ViewContracts() {
    }

    public interface PanelEffectCallback {
        void setEffectIndex(int index);

        void stopEffects();

        void startEffects();

        void showEffects(List<EffectInfo> effects);

        void applyEffects(List<EffectInfo> effects);

        void setTriggers(List<Trigger> triggers);

        List<Trigger> getTriggers();

        PanelInfo getPanelInfo();

        void setViewId(String viewId);

        String getViewId();

        boolean isIgnoringTouch();

        void setTriggerListener(TriggerListener listener);
    }

    /** A dynamic panel shows the page of the state it is set to. */
    public interface PanelStateListener {
        void setState(String stateName);
    }
}
