/*
 * License sources, each with a lowercase type string; equalsIgnoreCase accepts either that string
 * or the constant name.
 */
package com.melnetix.commons.license.utils;

public enum LicenseType {

    LOCAL("file"), REMOTE("remote"), SUBSCRIBE("subscription");

    private String type;

    private LicenseType(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean equalsIgnoreCase(String type) {
        // Both "LOCAL" and "file" match LOCAL.
        return this.type.equalsIgnoreCase(type) || this.name().equalsIgnoreCase(type);
    }
}
