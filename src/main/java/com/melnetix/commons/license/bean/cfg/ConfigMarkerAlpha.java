/*
 * Empty package-private class with no fields, methods or state.
 */
package com.melnetix.commons.license.bean.cfg;

class ConfigMarkerAlpha {
}
