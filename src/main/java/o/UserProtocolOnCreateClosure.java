/*
 * AspectJ around-closure whose state array holds the activity, the saved Bundle and the JoinPoint,
 * in slots 0 to 2; run ignores its arguments, unpacks the state, calls onCreateBody and returns
 * null.
 */
package o;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure: runs UserProtocolActivity.onCreateBody from the state the join point carries.
 */
public class UserProtocolOnCreateClosure extends AroundClosure {
    public UserProtocolOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] s = this.state;
        com.quavivik.ralnotor.activity.UserProtocolActivity.onCreateBody((com.quavivik.ralnotor.activity.UserProtocolActivity) s[0], (android.os.Bundle) s[1], (org.aspectj.lang.JoinPoint) s[2]);
        return null;
    }
}
