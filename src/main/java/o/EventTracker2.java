/*
 * Builds named events, records each sent one in a bounded in-process history and, once
 * AppInitializer reports the app launched, hands its parameters as strings to BIJournalService.
 * Every factory method returns a fresh Event tied to the single shared instance; callers chain put
 * and finish with send or one of its aliases. Page timing pairs trackPageResume with
 * trackPagePause by page name through a shared start-time map, and the pause sends a page_use_time
 * event.
 */
package o;

import android.app.Activity;
import android.content.Context;

import com.quavivik.journalbi.journal.BIJournalService;
import com.quavivik.journalbi.journal.model.upload.BIEventData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event tracking: events and page times are logged, and once the app is launched (after
 * privacy consent) captured by the BI journal, which uploads them.
 */
public final class EventTracker2 {
    private static final EventTracker2 INSTANCE = new EventTracker2();
    /**
     * Cap on the sent history: send drops the oldest entry whenever the list grows past this
     * count, so a 101st event pushes out the first.
     */
    private static final int KEPT_EVENTS = 100;
    /**
     * Wrapped with Collections.synchronizedList so each add, remove and size call is synchronized
     * on the list; getSentEvents hands out a copy instead of this list.
     */
    private final List<Event> sent = Collections.synchronizedList(new ArrayList<Event>());
    /**
     * Page name to the wall-clock millis of its last resume, guarded by synchronizing on the map
     * itself; a second resume of the same page overwrites the earlier start.
     */
    private final Map<String, Long> pageStart = new HashMap<>();

    public static EventTracker2 getInstance() {
        return INSTANCE;
    }

    public static EventTracker2 create() {
        return INSTANCE;
    }

    public Event event(Context context, String name) {
        return new Event(context, name);
    }

    public Event newEvent(Context context, String name) {
        return new Event(context, name);
    }

    public Event start(Context context, String name) {
        return new Event(context, name);
    }

    public Event track(Context context, String name) {
        return new Event(context, name);
    }

    public Event create(Context context, String name) {
        return event(context, name);
    }

    public Event createEvent(Context context, String name) {
        return event(context, name);
    }

    public Event begin(Context context, String name) {
        return new Event(context, name);
    }

    /** The last events sent in this process (at most KEPT_EVENTS), oldest first. */
    public List<Event> getSentEvents() {
        // Copying through the synchronized list gives the caller a snapshot that later sends do
        // not change.
        return new ArrayList<>(sent);
    }

    public void trackActivityResume(Activity activity) {
        // The page key is the activity's simple class name, so two activities of the same class
        // share one start time.
        trackPageResume(activity, activity.getClass().getSimpleName());
    }

    public void trackActivityPause(Activity activity, Map<String, String> params) {
        trackPagePause(activity, activity.getClass().getSimpleName(), params);
    }

    public void trackPageResume(Context context, String page) {
        synchronized (pageStart) {
            pageStart.put(page, System.currentTimeMillis());
        }
    }

    public void trackPagePause(Context context, String page, Map<String, String> params) {
        Long start;
        synchronized (pageStart) {
            // Removing rather than reading the start means a pause without a matching resume, or a
            // second pause, still sends the event but without a duration.
            start = pageStart.remove(page);
        }
        Event event = new Event(context, "page_use_time").put("page", page);
        if (start != null) {
            // Example: resumed at 10000 ms and paused at 13500 ms gives a duration of 3500.
            event.put("duration", System.currentTimeMillis() - start);
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Caller parameters go in after page and duration, so a params key named page or
                // duration replaces those values.
                event.put(e.getKey(), e.getValue());
            }
        }
        event.send();
    }

    public final class Event {
        private final Context context;
        private final String name;
        /**
         * LinkedHashMap keeps parameters in insertion order, which both the log line and the
         * uploaded map follow.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();

        Event(Context context, String name) {
            // Only the application context is kept, so an Event held in the sent history never
            // holds an activity; a null context stays null.
            this.context = context == null ? null : context.getApplicationContext();
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public Event put(String key, Object value) {
            // A repeated key replaces its earlier value but keeps its original position in the
            // order.
            params.put(key, value);
            return this;
        }

        public Event addParam(String key, Object value) {
            return put(key, value);
        }

        public Event param(String key, Object value) {
            return put(key, value);
        }

        public void send() {
            Logger3.d("EventTracker", name + " " + params);
            // The event enters the history whether or not it is uploaded, so events sent before
            // launch still show in getSentEvents.
            sent.add(this);
            if (sent.size() > KEPT_EVENTS) {
                sent.remove(0);
            }
            // Before launch the event is only logged and kept; nothing here uploads it later.
            if (AppInitializer.getInstance().isLaunched()) {
                Map<String, String> values = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    // String.valueOf turns a null value into the text null and numbers, such as a
                    // duration, into their decimal form.
                    values.put(e.getKey(), String.valueOf(e.getValue()));
                }
                BIJournalService.captureData(context, new BIEventData(name, values));
            }
        }

        public void commit() {
            send();
        }

        public void track() {
            send();
        }

        public void post() {
            send();
        }

        public void report() {
            send();
        }
    }

    public Event trackEvent(Context context, String name) {
        return event(context, name);
    }
}
