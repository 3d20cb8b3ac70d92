/*
 * AspectJ around-closure: the woven advice calls run, which unpacks the activity, the bundle and
 * the join point saved in state and passes them to onCreateBody.
 */
package common;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure: runs AbsActionBarActivity.onCreateBody from the state the join point carries.
 */
public class AspectClosure extends AroundClosure {
    public AspectClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] s = this.state;
        // args is ignored. state must hold the activity, the bundle and the join point in that
        // order, or the casts throw ClassCastException.
        com.quavivik.framework.app.AbsActionBarActivity.onCreateBody((com.quavivik.framework.app.AbsActionBarActivity) s[0], (android.os.Bundle) s[1], (org.aspectj.lang.JoinPoint) s[2]);
        return null;
    }
}
