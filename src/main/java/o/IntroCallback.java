package o;

/** A tap on the float window's first-time guide. */
public interface IntroCallback {
    void onIntroClick();
}
