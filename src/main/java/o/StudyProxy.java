package o;

import com.quavivik.ralnotor.model.business.StudyVo;

import java.util.List;

/**
 * The signed-in user's study accounts, from the app's server, and their unread messages' count,
 * which the unread observable tells (an Integer).
 */
public final class StudyProxy {
    private final UnreadCountNotify unreadObservable = new UnreadCountNotify();

    /** The study accounts; call it off the main thread. Null when they couldn't be had. */
    public List<StudyVo> getStudies() {
        return AddressBookService.fetch(ApiFactory.createService(AddressBookService.class).getStudies());
    }

    public UnreadCountNotify getUnreadObservable() {
        return unreadObservable;
    }

    /** Counts the unread messages of the study accounts anew and tells the observers. */
    public void refreshUnread() {
        IoScheduler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<StudyVo> studies = getStudies();
                if (studies == null) {
                    return;
                }
                int unread = 0;
                for (StudyVo study : studies) {
                    unread += study.getUnread();
                }
                unreadObservable.notifyObservers(unread);
            }
        });
    }
}
