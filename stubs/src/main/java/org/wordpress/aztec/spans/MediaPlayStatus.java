/* Stand-in for Aztec's media states (see AztecText). */
package org.wordpress.aztec.spans;

public enum MediaPlayStatus {
    DEFAULT, PLAYING, STOP
}
