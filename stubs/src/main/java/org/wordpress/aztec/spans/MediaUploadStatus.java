/* Stand-in for Aztec's media states (see AztecText). */
package org.wordpress.aztec.spans;

public enum MediaUploadStatus {
    DEFAULT, UPLOADING, UPLOADED, UPLOAD_ERROR
}
