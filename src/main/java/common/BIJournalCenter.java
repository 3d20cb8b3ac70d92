package common;

import com.quavivik.bisdk.api.model.BIJournalData;

/**
 * The BI journal: each captured record goes to its store.
 */
public class BIJournalCenter extends JournalCenter<BIJournalData> {
    private final BIStoreCenter storeCenter;

    public BIJournalCenter(JournalConfig config, BIStoreCenter storeCenter) {
        super(config);
        this.storeCenter = storeCenter;
    }

    @Override
    public void capture(BIJournalData data) {
        if (data != null) {
            storeCenter.store(data);
        }
    }
}
