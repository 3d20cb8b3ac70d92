package common;

/**
 * Told when the user subscribes to or unsubscribes from a weike (or it is gone), offered through
 * ServiceLocator2 by the weike module.
 */
public interface ScheduleService {
    void updateSubscription(long courseId, boolean subscribed);
}
