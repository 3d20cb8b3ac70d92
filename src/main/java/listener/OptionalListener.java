package listener;

import com.quavivik.ralnotor.account.optional.OptionalInfo;

/**
 * Hears the page that chooses the organization (school, company) the user enters with.
 */
public interface OptionalListener {
    void onStart();

    void onSelect(int state, OptionalInfo info);

    void onEmpty();

    void onBack();
}
