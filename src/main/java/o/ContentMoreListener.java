package o;

/**
 * A drag past the series row, to switch the course view.
 */
public interface ContentMoreListener {
    void onSlideSwitchCourse();
}
