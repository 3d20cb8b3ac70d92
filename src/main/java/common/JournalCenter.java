/*
 * Keeps the config given at construction; each subclass decides in capture what becomes of a
 * record.
 */
package common;

/**
 * Takes a journal's captured records.
 */
public abstract class JournalCenter<T> {
    private final JournalConfig config;

    protected JournalCenter(JournalConfig config) {
        this.config = config;
    }

    public JournalConfig getConfig() {
        return config;
    }

    public abstract void capture(T data);
}
