package o;

/**
 * What a search page may do with the search bar's field of its host.
 */
public interface SearchInputCallback {
    void clearInputFocus();

    void showSoftInput();

    void setInputText(String originWord);

    String getInputText();

    void hideSoftInput();

    void setInputHint(String inputTips);

    void requestInputFocus();
}
