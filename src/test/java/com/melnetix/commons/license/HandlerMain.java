package com.melnetix.commons.license;

/**
 * Child JVM of HandlerTest: configures the client from its properties, then hands one result code to
 * the DefaultHandler.
 */
public class HandlerMain {

    public static void main(String[] args) {
        LicenseProviderFacade.config(null);
        new DefaultHandler().handler(Integer.parseInt(args[0]), "child result", Boolean.parseBoolean(args[1]));
        System.out.println("handler returned");
    }
}
