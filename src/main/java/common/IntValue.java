package common;

/**
 * A setting that is stored and sent as its number.
 */
public interface IntValue {
    int getValue();
}
