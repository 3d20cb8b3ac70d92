/* Stand-in for Aztec's aligned span (see AztecText): a span of a vertical alignment. */
package org.wordpress.aztec.spans;

public interface IAztecAlignmentSpan {
    int getAlignment();

    void setAlignment(int alignment);
}
