package o;

/**
 * Controls the live room's tools.
 */
public interface LiveToolController {
    void setWbEnabled(boolean enabled);
}
