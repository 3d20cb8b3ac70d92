/*
 * Stand-in for the image picker's callback (see AvatarPicker).
 */
package o;

public interface AvatarPickCallback {
    /** The picked (and cropped) image's local path. */
    void onPicked(String url);

    /** The user edits (crops) the picked image. */
    void onEdit(String url);
}
