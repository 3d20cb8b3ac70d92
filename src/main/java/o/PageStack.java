package o;

/**
 * The page the user is on and the one before it, for tracking where an event happened.
 */
public final class PageStack {
    private static final PageStack INSTANCE = new PageStack();
    private String currentPage = "";
    private String previousPage = "";

    public static PageStack getInstance() {
        return INSTANCE;
    }

    public synchronized String getCurrentPage() {
        return currentPage;
    }

    public synchronized void setCurrentPage(String page) {
        currentPage = page;
    }

    public synchronized void setPreviousPage(String page) {
        previousPage = page;
    }

    public synchronized String peek() {
        return getCurrentPage();
    }

    /** The page leaves the top: the one before it is current again. */
    public synchronized void pop(String page) {
        if (page != null && page.equals(getCurrentPage())) {
            setCurrentPage(previousPage);
        }
    }
}
