package o;

/**
 * What the timetable's screens tell their host: switch from the view of the given type to the
 * other one (calendar or list), and whether the course list is loading.
 */
public interface OnTimeTableListener {
    int VIEW_TYPE_CALENDAR = 0;
    int VIEW_TYPE_LIST = 1;

    void switchViewType(int currentType);

    void onListLoadingChanged(boolean isLoading);

    /** The calendar view, which the timetable tab opens with. */
    static int getDefaultViewType() {
        return VIEW_TYPE_CALENDAR;
    }

    static int listType() {
        return VIEW_TYPE_LIST;
    }

    /**
     * How a course's timeline is drawn: plainly, or highlighted for the course going on now.
     */
    final class Mode {
        private Mode() {
        }

        public static int getDefaultMode() {
            return 0;
        }

        public static int getHighlightMode() {
            return 1;
        }
    }
}
