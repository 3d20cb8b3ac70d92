package o;

/**
 * Whether the user evaluated a group's live.
 */
public final class EvaluationProxy {
    /** Whether the user evaluated the group's live (the server answers). */
    public void checkEvaluated(int groupId, long userId, ResultCallback<Boolean> callback) {
        ServiceCalls.run(LiveRoomApi.create().isEvaluated(groupId, userId), callback);
    }
}
