package o;

/**
 * The study report of a live.
 */
public interface StudyReportService {
    void notifyAddStudyRecordFinished();
}
