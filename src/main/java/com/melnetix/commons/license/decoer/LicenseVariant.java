package com.melnetix.commons.license.decoer;

/**
 * Product families of license.dat. The declaration order is the priority that detectProduct
 * gives them when no product names its own edition key.
 */
public enum LicenseVariant {
    TW("TW", false),
    Lic("TongLIC", false),
    Other("Other", true),
    THS("THS", true);

    private final String name;
    private final boolean editionSupported;

    LicenseVariant(String name, boolean editionSupported) {
        this.name = name;
        this.editionSupported = editionSupported;
    }

    /**
     * Case-insensitive; an unknown name is Other.
     */
    public static LicenseVariant fromName(String name) {
        for (LicenseVariant variant : values()) {
            if (variant.name.equalsIgnoreCase(name)) {
                return variant;
            }
        }
        return Other;
    }

    public String getName() {
        return name;
    }

    public boolean isEditionSupported() {
        return editionSupported;
    }
}
