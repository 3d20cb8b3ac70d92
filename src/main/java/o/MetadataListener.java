package o;

import android.support.v4.media.MediaMetadataCompat;

/**
 * The media session, told what plays (title, album, cover).
 */
public interface MetadataListener {
    void updateMetadata(MediaMetadataCompat metadata);
}
