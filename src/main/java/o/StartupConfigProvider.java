/*
 * Both values come from the settings reader through the held context, and each has a fallback when
 * its key is missing.
 */
package o;

import com.quavivik.ralnotor.product.ProductType;

/**
 * Reads the product type and flavor from the app's settings (manifest meta-data).
 */
public class StartupConfigProvider {

    public ProductType getProductType() {
        String value = SettingsReader.getValue(ContextHolder.getContext(), "PRODUCT_TYPE");
        if (value != null) {
            // Names compare ignoring case, so "Ralnotor" gives RALNOTOR; a value matching no
            // constant also ends at RALNOTOR.
            for (ProductType type : ProductType.values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        return ProductType.RALNOTOR;
    }

    public String getFlavor() {
        String value = SettingsReader.getValue(ContextHolder.getContext(), "FLAVOR");
        return value == null ? "" : value;
    }
}
