package o;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names for the files the app writes: the time, then a counter, so no two names are alike.
 */
public final class FileNameUtils {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private FileNameUtils() {
    }

    public static String generateName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + "_" + COUNTER.incrementAndGet();
    }
}
