package common;

import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;

/**
 * One effect of a courseware element: its id and name, kind (0 shows or hides the element),
 * trigger, delay and repeat, action, duration and start (s), direction and path, its target, and
 * the rest of the engine's settings.
 */
public class EffectInfo {
    private final String effId;
    private final String name;
    private final int type;
    private final int trigger;
    private final double delay;
    private final int repeat;
    private final EffectActionType action;
    private final double duration;
    private final double startTime;
    private final EffectDirectionType direction;
    private final Object path;
    private final String targetId;
    private final Object extra;
    private final double angle;
    private final boolean reverse;
    private final int order;

    public EffectInfo(String effId, String name, int type, int trigger, double delay, int repeat,
                      EffectActionType action, double duration, double startTime, EffectDirectionType direction,
                      Object path, String targetId, Object extra, double angle, boolean reverse, int order) {
        this.effId = effId;
        this.name = name;
        this.type = type;
        this.trigger = trigger;
        this.delay = delay;
        this.repeat = repeat;
        this.action = action;
        this.duration = duration;
        this.startTime = startTime;
        this.direction = direction;
        this.path = path;
        this.targetId = targetId;
        this.extra = extra;
        this.angle = angle;
        this.reverse = reverse;
        this.order = order;
    }

    public String getEffId() {
        return effId;
    }

    public int getType() {
        return type;
    }

    public EffectActionType getAction() {
        return action;
    }

    public double getDuration() {
        return duration;
    }
}
