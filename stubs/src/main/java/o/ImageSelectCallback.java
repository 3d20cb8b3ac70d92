/*
 * Stand-in for the image library's camera callback: the picture's file, or an error.
 */
package o;

public interface ImageSelectCallback {
    void onImageSelected(String path);

    void onImageError(String path);
}
