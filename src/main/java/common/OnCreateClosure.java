/*
 * An AspectJ around closure. Its run ignores its arguments, calls AbstractActivity.onCreateAdvice
 * with the activity, Bundle and JoinPoint from state, and returns null.
 */
package common;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure: runs AbstractActivity.onCreateAdvice from the state the join point carries.
 */
public class OnCreateClosure extends AroundClosure {
    public OnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] s = this.state;
        // state must hold those three values in this order, or the casts throw.
        com.quavivik.ralnotor.uikit.AbstractActivity.onCreateAdvice((com.quavivik.ralnotor.uikit.AbstractActivity) s[0], (android.os.Bundle) s[1], (org.aspectj.lang.JoinPoint) s[2]);
        return null;
    }
}
