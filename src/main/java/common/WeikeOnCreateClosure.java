/*
 * AspectJ around-closure that calls WeikeBaseActivity.onCreateAdvice with the activity, Bundle and
 * JoinPoint held in state slots 0 to 2. It ignores run's arguments and returns null.
 */
package common;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure: runs WeikeBaseActivity.onCreateAdvice from the state the join point carries.
 */
public class WeikeOnCreateClosure extends AroundClosure {
    public WeikeOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] s = this.state;
        com.quavivik.ralnotor.weike.WeikeBaseActivity.onCreateAdvice((com.quavivik.ralnotor.weike.WeikeBaseActivity) s[0],
                (android.os.Bundle) s[1], (org.aspectj.lang.JoinPoint) s[2]);
        return null;
    }
}
