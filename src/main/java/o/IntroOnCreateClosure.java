/*
 * Lets around advice proceed into IntroActivityV2.onCreateBody with the intercepted onCreate's
 * state.
 */
package o;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure: runs IntroActivityV2.onCreateBody from the state the join point carries.
 */
public class IntroOnCreateClosure extends AroundClosure {
    public IntroOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] s = this.state;
        // State order is fixed: activity, saved Bundle, JoinPoint; a different order fails these
        // casts.
        com.quavivik.ralnotor.activity.IntroActivityV2.onCreateBody((com.quavivik.ralnotor.activity.IntroActivityV2) s[0], (android.os.Bundle) s[1], (org.aspectj.lang.JoinPoint) s[2]);
        return null;
    }
}
