/*
 * Talks to the license server for the remote and subscription services. getToken sends the host
 * details and stores the returned token. The validation calls send a body signed with that token
 * and the client id, and heartbeat passes pushed messages to MessageHandler. Each request is
 * POSTed as JSON to the configured addresses in turn until one gives a parseable Response; if none
 * does, a TIME_OUT response is built locally. configure or configureSubscribe must run before
 * getToken or a validation call, since both build their body from config without a null check.
 */
package com.melnetix.commons.license.remote;

import com.melnetix.commons.license.bean.LicenseValidateVo;
import com.melnetix.commons.license.bean.TokenVo;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.LicenseRemoteConfig;
import com.melnetix.commons.license.bean.cfg.LicenseSubScribeConfig;
import com.melnetix.commons.license.bean.cfg.RemoteConfig;
import com.melnetix.commons.license.bean.request.BaseRequest;
import com.melnetix.commons.license.bean.request.LicenseRequestBody;
import com.melnetix.commons.license.bean.request.TokenBody;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.license.dynamic.DynamicLoadingRegistry;
import com.melnetix.commons.license.socket.Message;
import com.melnetix.commons.license.socket.MessageHandler;
import com.melnetix.commons.license.utils.EnvConfigEnum;
import com.melnetix.commons.license.utils.JsonUtils;
import com.melnetix.commons.utils.EnvUtils;
import com.melnetix.commons.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Client of the license server: POSTs JSON to each address of the licence ips in turn.
 */
final class LicenseRemoteClient {

    private static final Logger logger = Logger.getLogger(LicenseRemoteClient.class.getName());

    private static final int TIMEOUT_MILLIS = 5000;

    private static final LicenseRemoteClient instance = new LicenseRemoteClient();

    /**
     * This holds a LicenseRemoteConfig or a LicenseSubScribeConfig; request bodies cast it to
     * LicenseConfig to read extJson.
     */
    private RemoteConfig config;

    private SSLSocketFactory sslSocketFactory;

    private String token;

    private String clientId;

    /**
     * The flag is volatile because validation writes it on the calling thread while isValid may be
     * read on another.
     */
    private volatile boolean valid;

    private LicenseRemoteClient() {
        // Building the singleton makes heartbeat the heartbeat worker's job, but the worker still
        // has to be started elsewhere.
        DynamicLoadingRegistry.getInstance().getHeartBeatWorker().setJob(this::heartbeat);
    }

    static LicenseRemoteClient getInstance() {
        return instance;
    }

    synchronized void configure(LicenseRemoteConfig remoteConfig) {
        this.config = remoteConfig;
        prepareConnection();
    }

    synchronized void configureSubscribe(LicenseSubScribeConfig subScribeConfig) {
        this.config = subScribeConfig;
        prepareConnection();
    }

    /**
     * Prepares the connection and forgets the token and client id of an earlier start.
     */
    synchronized void initialize() {
        // Once the token and client id are cleared, requests sent before the next saveToken and
        // setClientId carry a null sign and a null clientId.
        prepareConnection();
        token = null;
        clientId = null;
        valid = false;
    }

    /**
     * HTTPS with the config's key and trust managers when an Ssl is set, else HTTP.
     */
    private void prepareConnection() {
        // The factory is reset first, so a config without Ssl, or a context that fails, falls back
        // to plain HTTP.
        sslSocketFactory = null;
        if (config == null || config.getSsl() == null) {
            return;
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the TLS provider use its default source.
            context.init(config.getKm(), config.getTm(), null);
            sslSocketFactory = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            logger.log(Level.SEVERE, "License Client ssl context error, case by " + e, e);
        }
    }

    void saveToken(String token) {
        this.token = token;
    }

    void setClientId(String clientId) {
        this.clientId = clientId;
    }

    boolean isValid() {
        return valid;
    }

    Response getToken() {
        // If the lookup fails, the request still goes out with the host left as set here.
        String host = "";
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            logger.fine("read host name failed by " + e.getMessage());
        }
        TokenBody body = TokenBody.Builder.aTokenBody()
                .mac(EnvUtils.getMacAddressWithHighPriority())
                .hostname(host)
                .ip(EnvUtils.getIpAddressWithHighPriority())
                .versionNumber(config.getProductVersion())
                .melnetixEdition(config.getMelnetixEdition())
                .melnetixName(config.getMelneTixName())
                .licenseId(config.getLicenseId())
                .extendsJSON(((LicenseConfig) config).getExtJson())
                .timestamp(System.currentTimeMillis())
                .build();
        // A token is stored only when the answer passes and has params. A failed or TIME_OUT
        // answer keeps the earlier token.
        Response response = post(LicenseRequestType.GET_TOKEN, body, TokenVo.class);
        if (response.isResult() && response.getParams() != null) {
            saveToken(((TokenVo) response.getParams()).getToken());
        }
        return response;
    }

    Response validate() {
        return validation(LicenseRequestType.START_VALIDATE);
    }

    Response preValidate() {
        return validation(LicenseRequestType.PRE_VALIDATE);
    }

    Response periodicValidate() {
        return validation(LicenseRequestType.FIXED_PERIOD_VALIDATE);
    }

    /**
     * The heartbeat worker's job: pushed messages in the answer go to MessageHandler.
     */
    Response heartbeat() {
        // Before any configure call this returns null, so a heartbeat worker started early does
        // nothing.
        if (config == null) {
            return null;
        }
        Response response = post(LicenseRequestType.HEARTBEAT, requestBody(), Message[].class);
        if (response.getParams() != null) {
            for (Message message : (Message[]) response.getParams()) {
                MessageHandler.getInstance().onMessage(message);
            }
        }
        return response;
    }

    private Response validation(LicenseRequestType type) {
        Response response = post(type, requestBody(), LicenseValidateVo.class);
        // A TIME_OUT leaves valid unchanged, so if valid was true and the server cannot be
        // reached, it stays true.
        if (response.getCode() != ResultCodeEnum.TIME_OUT.getCode()) {
            valid = response.isResult();
        }
        return response;
    }

    private LicenseRequestBody requestBody() {
        return LicenseRequestBody.Builder.aLicenseRequestBody()
                .clientId(clientId)
                .licenseId(config.getLicenseId())
                .melnetixEdition(config.getMelnetixEdition())
                .melnetixName(config.getMelneTixName())
                .versionNumber(config.getProductVersion())
                .extendsJSON(((LicenseConfig) config).getExtJson())
                .timestamp(System.currentTimeMillis())
                .sign(token)
                .build();
    }

    /**
     * Tries each license server in turn; TIME_OUT when none answers.
     */
    private Response post(LicenseRequestType type, BaseRequest body, Class<?> paramsType) {
        // A null config or empty ips gives the TIME_OUT response without sending anything.
        String ips = config == null ? null : config.getLicenseIps();
        if (StringUtils.isNotEmpty(ips)) {
            String json = JsonUtils.toJson(body);
            for (String ip : ips.split(RemoteConfig.IP_SEPARATOR)) {
                // The address is trimmed. The scheme depends on whether an SSL factory exists, and
                // the context path and the request type's path are appended.
                String url = (sslSocketFactory != null ? "https://" : "http://") + ip.trim()
                        + EnvConfigEnum.LICENSE_CONTEXT_PATH.getConfigProperty() + type.getPath();
                try {
                    Response response = JsonUtils.fromJson(send(url, json), Response.class);
                    // A null parse result moves on to the next address instead of returning.
                    if (response == null) {
                        logger.warning("License server [" + url + "] answered no license response");
                        continue;
                    }
                    if (response.getParams() != null) {
                        // Response declares params as Object, so it is turned back into JSON and
                        // parsed again as paramsType, for example TokenVo for GET_TOKEN.
                        response.setParams(JsonUtils.fromJson(JsonUtils.toJson(response.getParams()), paramsType));
                    }
                    // The first server that gives a parseable answer wins, even if that answer is
                    // a failure, and no later address is tried.
                    return response;
                } catch (IOException e) {
                    logger.warning("License server [" + url + "] can not be reached, case by " + e);
                }
            }
        }
        return ResponseFactory.genErrorCodeResult(ResultCodeEnum.TIME_OUT,
                "No license server of [" + ips + "] answered " + type.getPath());
    }

    private String send(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The factory is set only on https URLs, and post builds those only when sslSocketFactory
        // is non-null.
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }
        // Each address may wait up to 5 s to connect and up to 5 s on each read.
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Status 400 and above reads the error stream, so an error body from the server is still
        // parsed as a Response.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        // getErrorStream can be null when there is no body; this becomes an IOException, so the
        // next address is tried.
        if (in == null) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        // Try-with-resources closes the stream, and finally disconnects even when reading fails.
        try (InputStream answer = in; ByteArrayOutputStream content = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = answer.read(buffer)) != -1) {
                content.write(buffer, 0, length);
            }
            return new String(content.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
