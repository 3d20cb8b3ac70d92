package o;

import com.quavivik.ralnotor.model.business.StudyRecordVo;

/**
 * Tells the pages that list study records of a new one.
 */
public final class StudyRecordNotifier {
    private final NotifyObservable observable = new NotifyObservable();

    public NotifyObservable getObservable() {
        return observable;
    }

    public void notifyStudyRecordAdded(StudyRecordVo record) {
        observable.notifyObservers(record);
    }
}
