package common;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure: runs AbstractActivity.onResumeAdvice from the state the join point carries.
 */
public class OnResumeClosure extends AroundClosure {
    public OnResumeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] s = this.state;
        com.quavivik.ralnotor.uikit.AbstractActivity.onResumeAdvice((com.quavivik.ralnotor.uikit.AbstractActivity) s[0], (org.aspectj.lang.JoinPoint) s[1]);
        return null;
    }
}
