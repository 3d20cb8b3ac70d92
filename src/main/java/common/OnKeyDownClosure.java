/*
 * Adapts an AspectJ around closure to AbstractActivity.onKeyDownAdvice. The state array holds the
 * activity, the boxed key code, the KeyEvent and the join point, in that order. run ignores its
 * args and returns the advice's boolean boxed.
 */
package common;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure: runs AbstractActivity.onKeyDownAdvice from the state the join point carries.
 */
public class OnKeyDownClosure extends AroundClosure {
    public OnKeyDownClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] s = this.state;
        return org.aspectj.runtime.internal.Conversions.booleanObject(com.quavivik.ralnotor.uikit.AbstractActivity.onKeyDownAdvice(
                (com.quavivik.ralnotor.uikit.AbstractActivity) s[0], org.aspectj.runtime.internal.Conversions.intValue(s[1]),
                (android.view.KeyEvent) s[2], (org.aspectj.lang.JoinPoint) s[3]));
    }
}
