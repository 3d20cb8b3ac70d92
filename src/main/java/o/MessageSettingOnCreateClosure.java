/*
 * The state array holds, in order, the activity, its saved-instance Bundle and the join point. run
 * ignores its own args, passes those three to the activity's onCreateBody and returns null.
 */
package o;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure: runs MessageSettingActivity.onCreateBody from the state the join point carries.
 */
public class MessageSettingOnCreateClosure extends AroundClosure {
    public MessageSettingOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] s = this.state;
        com.quavivik.ralnotor.activity.MessageSettingActivity.onCreateBody((com.quavivik.ralnotor.activity.MessageSettingActivity) s[0], (android.os.Bundle) s[1], (org.aspectj.lang.JoinPoint) s[2]);
        return null;
    }
}
