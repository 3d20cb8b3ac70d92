package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;

/**
 * The recording of a group's live.
 */
public final class RecordService {
    /** The recording of the group's live: when it started and the times it may run. */
    public void getRecordInfo(int groupId, ResultCallback<TGroupRecordInfo> callback) {
        ServiceCalls.run(LiveRoomApi.create().getRecordInfo(groupId), callback);
    }
}
