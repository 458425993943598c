/*
 * Empty package-private class declaring no fields, methods or state.
 */
package com.melnetix.commons.license.bean.cfg;

class ConfigMarkerBeta {
}
