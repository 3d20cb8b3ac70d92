/* Stand-in for Aztec's media states (see AztecText). */
package org.wordpress.aztec.spans;

public enum MediaDownloadStatus {
    DEFAULT, DOWNLOADING, DOWNLOADED, DOWNLOAD_ERROR
}
