/*
 * Empty package-private class; it holds no fields, methods or state.
 */
package com.melnetix.commons.license.bean.cfg;

class ConfigMarkerGamma {
}
