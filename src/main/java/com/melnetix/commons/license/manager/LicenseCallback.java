/*
 * Declares no methods, so any class can implement it without obligations.
 */
package com.melnetix.commons.license.manager;

public interface LicenseCallback {

}
