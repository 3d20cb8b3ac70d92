/*
 * Holds the now-playing title, album and cover in one process-wide instance and turns them into
 * MediaMetadataCompat for the media session. Every access locks the instance, so metadata built on
 * one thread sees all three fields as last set on another.
 */
package o;

import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;

/**
 * What the media session shows of the playing course: its title, its series and its cover.
 */
public final class CoverCache {
    private static final CoverCache INSTANCE = new CoverCache();
    private String title;
    private String album;
    private Bitmap cover;

    public static CoverCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setTitle(String title) {
        this.title = title;
    }

    public synchronized void setAlbum(String album) {
        this.album = album;
    }

    public synchronized void setCover(Bitmap cover) {
        this.cover = cover;
    }

    public synchronized Bitmap getCover() {
        return cover;
    }

    /**
     * Clears all three fields so the next track starts empty.
     */
    public synchronized void reset() {
        title = null;
        album = null;
        cover = null;
    }

    public synchronized MediaMetadataCompat buildMetadata() {
        // Title and album are put even when null.
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album);
        // Album art is added only when a cover has been set.
        if (cover != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, cover);
        }
        return builder.build();
    }
}
