/* Stand-in for Aztec's element attributes (see AztecText): SAX attributes that can be changed. */
package org.wordpress.aztec;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class AztecAttributes extends AttributesImpl {
    public AztecAttributes() {
    }

    public AztecAttributes(Attributes attributes) {
        super(attributes);
    }

    public boolean hasAttribute(String name) {
        return getIndex(name) >= 0;
    }

    public void setValue(String name, String value) {
        int index = getIndex(name);
        if (index >= 0) {
            setValue(index, value);
        } else {
            addAttribute("", name, name, "string", value);
        }
    }

    public void removeAttribute(String name) {
        int index = getIndex(name);
        if (index >= 0) {
            removeAttribute(index);
        }
    }

    /** As HTML attributes: name="value" separated by spaces. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < getLength(); i++) {
            out.append(i == 0 ? "" : " ").append(getLocalName(i)).append("=\"").append(getValue(i)).append('"');
        }
        return out.toString();
    }
}
