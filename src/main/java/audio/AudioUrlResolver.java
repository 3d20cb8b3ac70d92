package audio;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names the local file a remote audio URL is played from: the URL's MD5 in the cache folder
 * "audio" of the context.
 */
public final class AudioUrlResolver {
    private static final String CACHE_DIR = "audio";

    private AudioUrlResolver() {
    }

    public static String resolveUrl(String url, Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        return new File(dir, md5(url)).getAbsolutePath();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
