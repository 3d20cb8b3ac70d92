package shared;

/**
 * A service callback written as a class (object : ResultCallback&lt;T&gt;() in Kotlin).
 */
public abstract class ResultCallback<T> implements o.ResultCallback<T> {
}
