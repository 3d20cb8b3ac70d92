/* Stand-in for Aztec's attributed span (see AztecText): a span of an HTML element's attributes. */
package org.wordpress.aztec.spans;

import org.wordpress.aztec.AztecAttributes;

public interface IAztecAttributedSpan {
    AztecAttributes getAttributes();
}
