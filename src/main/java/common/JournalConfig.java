package common;

/**
 * A journal's settings: its name, which names its store.
 */
public class JournalConfig {
    private final String name;

    public JournalConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
