package o;

/**
 * Pages that leave the page stack when the page below them comes back: the transparent ones that
 * only pass on (the group opening page).
 */
public final class PageStackFilter {
    public static final PageStackFilter INSTANCE = new PageStackFilter();

    private PageStackFilter() {
    }

    public boolean shouldRemove(String page) {
        return page != null && page.contains("GroupPrepareActivity");
    }
}
