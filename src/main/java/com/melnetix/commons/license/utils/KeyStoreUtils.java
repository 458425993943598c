/*
 * Turns the Ssl settings into JSSE key and trust managers. Each public method returns null when
 * its store path is empty. Otherwise it loads the store file with the configured type and password
 * through load, then initialises a factory of the platform default algorithm with it. The two
 * methods are independent, so a caller may get key managers without trust managers, or the
 * reverse.
 */
package com.melnetix.commons.license.utils;

import com.melnetix.commons.license.bean.cfg.Ssl;
import com.melnetix.commons.utils.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Key and trust managers of the license server connection, from the Ssl settings.
 */
public class KeyStoreUtils {

    /**
     * Null when no key store is set.
     */
    public static KeyManager[] loadKeyManagers(Ssl ssl) throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException, UnrecoverableKeyException, IOException {
        // A null Ssl, which LicenseConfigFactory produces when SSL is off, and an empty path both
        // mean there is no client key store.
        if (ssl == null || StringUtils.isEmpty(ssl.getKeyStore())) {
            return null;
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The store password also serves as the password of the keys inside it, so a store whose
        // keys use a different password fails here with UnrecoverableKeyException.
        factory.init(load(ssl.getKeyStore(), ssl.getKeyStorePassword(), ssl.getKeyStoreType()),
                password(ssl.getKeyStorePassword()));
        return factory.getKeyManagers();
    }

    /**
     * Null when no trust store is set.
     */
    public static TrustManager[] loadTrustManagers(Ssl ssl) throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException, IOException {
        if (ssl == null || StringUtils.isEmpty(ssl.getTrustStore())) {
            return null;
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trust stores hold certificates only, so the store password is passed to load and nowhere
        // else.
        factory.init(load(ssl.getTrustStore(), ssl.getTrustStorePassword(), ssl.getTrustStoreType()));
        return factory.getTrustManagers();
    }

    private static KeyStore load(String path, String password, String type) throws KeyStoreException,
            NoSuchAlgorithmException, CertificateException, IOException {
        // An unsupported type fails here with KeyStoreException, before the file is opened.
        KeyStore keyStore = KeyStore.getInstance(type);
        // try-with-resources closes the file even when load throws, for example on a wrong
        // password.
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password(password));
        }
        return keyStore;
    }

    private static char[] password(String password) {
        return password == null ? null : password.toCharArray();
    }
}
