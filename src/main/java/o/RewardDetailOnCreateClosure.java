/*
 * An AspectJ closure that, when run, calls RewardDetailActivity.onCreateBody with the activity,
 * Bundle and join point stored in its state.
 */
package o;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure: runs RewardDetailActivity.onCreateBody from the state the join point carries.
 */
public class RewardDetailOnCreateClosure extends AroundClosure {
    public RewardDetailOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] s = this.state;
        // The state's order is fixed (activity, saved Bundle, join point), and the args passed to
        // run are not used.
        com.quavivik.ralnotor.activity.RewardDetailActivity.onCreateBody((com.quavivik.ralnotor.activity.RewardDetailActivity) s[0], (android.os.Bundle) s[1], (org.aspectj.lang.JoinPoint) s[2]);
        return null;
    }
}
