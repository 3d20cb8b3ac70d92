/*
 * Holds one LiveEvent2 notifier per new-widget event, each created once with its fixed event code.
 * Every call to a getter returns the same instance, so observers registered through a getter hear
 * every later notification sent through it.
 */
package o;

import common.LiveEvent2;

/**
 * The new widgets' events for the live tools: quiz statistics (30), the user's commit (31), the
 * quiz closed (32), started (33) and ended (37), a timer started (35) and ended (36).
 */
public class NewWidgetProxy {
    private final LiveEvent2 quizStatNotifier = new LiveEvent2(30);
    private final LiveEvent2 quizCommitNotifier = new LiveEvent2(31);
    private final LiveEvent2 quizCloseNotifier = new LiveEvent2(32);
    /**
     * NewWidgetCoreObserver asks for a started quiz's options only while this notifier has
     * observers, so registering here also decides whether that request is made.
     */
    private final LiveEvent2 quizStartNotifier = new LiveEvent2(33);
    private final LiveEvent2 timerStartNotifier = new LiveEvent2(35);
    private final LiveEvent2 timerEndNotifier = new LiveEvent2(36);
    private final LiveEvent2 quizEndNotifier = new LiveEvent2(37);

    public LiveEvent2 getQuizStatNotifier() {
        return quizStatNotifier;
    }

    public LiveEvent2 getQuizCommitNotifier() {
        return quizCommitNotifier;
    }

    public LiveEvent2 getQuizCloseNotifier() {
        return quizCloseNotifier;
    }

    public LiveEvent2 getQuizStartNotifier() {
        return quizStartNotifier;
    }

    public LiveEvent2 getTimerStartNotifier() {
        return timerStartNotifier;
    }

    public LiveEvent2 getTimerEndNotifier() {
        return timerEndNotifier;
    }

    public LiveEvent2 getQuizEndNotifier() {
        return quizEndNotifier;
    }
}
