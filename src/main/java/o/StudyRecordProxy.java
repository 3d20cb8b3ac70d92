package o;

import com.quavivik.ralnotor.model.business.StudyRecordSimpleVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import java.util.ArrayList;
import java.util.List;

/**
 * Study records: uploads them, or keeps them until the user signs in.
 */
public final class StudyRecordProxy {
    private final List<StudyRecordVo> pending = new ArrayList<>();

    public void uploadStudyRecords(String token, List<StudyRecordSimpleVo> records, ResultCallback<Boolean> callback) {
        ServiceCalls.run(LiveRoomApi.create().uploadStudyRecords(token, records), callback);
    }

    /** Keeps a record of a signed-out user until it can be uploaded. */
    public synchronized void saveStudyRecord(StudyRecordVo record) {
        pending.add(record);
    }
}
