package shared;

import io.reactivex.functions.Action;

/** What runs when a stream completes. */
public interface CompleteAction extends Action {
}
