package o;

/**
 * A service callback whose result the caller casts to the type it asked for.
 */
public interface ProxyCallback extends ResultCallback<Object> {
}
