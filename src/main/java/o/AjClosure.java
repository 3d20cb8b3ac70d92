package o;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure: runs DialogActivity.onCreateImpl from the state the join point carries.
 */
public class AjClosure extends AroundClosure {
    public AjClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] s = this.state;
        com.quavivik.ralnotor.dialog.DialogActivity.onCreateImpl((com.quavivik.ralnotor.dialog.DialogActivity) s[0], (android.os.Bundle) s[1], (org.aspectj.lang.JoinPoint) s[2]);
        return null;
    }
}
