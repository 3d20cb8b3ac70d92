/* Stand-in for Aztec's full-width span marker (see AztecText): a span that takes a whole line. */
package org.wordpress.aztec.spans;

public interface IAztecFullWidthImageSpan {
}
