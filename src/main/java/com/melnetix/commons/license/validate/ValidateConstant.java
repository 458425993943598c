/*
 * Constant key names for product version, edition, names and instance timestamp. Interface fields
 * are implicitly public, static and final.
 */
package com.melnetix.commons.license.validate;

public interface ValidateConstant {

    String PRODUCT_VERSION = "productVersion";

    String MELNETIX_EDITION = "melnetixEdition";

    String MELNETIX_NAME = "melneTixName";

    String INSTANCE_TIMESTAMP = "instanceTimestamp";

    String PRODUCT_NAME = "productName";
}
