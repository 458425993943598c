/*
 * Obtains and keeps a license from a license server through the LicenseRemoteClient singleton, on
 * top of LicenseManagerBase. setConfig runs first: it rejects file configs, rebuilds a remote
 * config or keeps a subscription config, loads key and trust stores, schedules the remote task and
 * configures the client. doInit then checks the license mode and initializes the client. The first
 * validate call fetches a token and validates in full; later calls, and check after its first
 * call, ask the client instead. Server-pushed changes reach updateLicense and the listeners
 * through LicenseChangeTopicHandler once registerMessageHandler has been called.
 */
package com.melnetix.commons.license.remote;

import com.melnetix.commons.license.bean.LicenseValidateVo;
import com.melnetix.commons.license.bean.TokenVo;
import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.LicenseFileConfig;
import com.melnetix.commons.license.bean.cfg.LicenseRemoteConfig;
import com.melnetix.commons.license.bean.cfg.LicenseSubScribeConfig;
import com.melnetix.commons.license.bean.cfg.RemoteConfig;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.license.manager.LicenseCallback;
import com.melnetix.commons.license.manager.LicenseManagerBase;
import com.melnetix.commons.license.socket.MessageHandler;
import com.melnetix.commons.license.socket.MessageType;
import com.melnetix.commons.license.dynamic.DynamicLoadingRegistry;
import com.melnetix.commons.license.utils.KeyStoreUtils;
import com.melnetix.commons.license.utils.LicenseModeChecker;
import com.melnetix.commons.license.utils.LicenseType;
import com.melnetix.commons.license.utils.cipher.ECDSAUtil;
import com.melnetix.commons.license.utils.message.LicenseErrorReporter;
import com.melnetix.commons.license.validate.LicenseValidateService;
import com.melnetix.commons.utils.StringUtils;
import com.melnetix.commons.utils.SystemExitUtil;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 远程License服务
 */
public class RemoteLicenseService extends LicenseManagerBase implements LicenseCallback {

    /**
     * Logger
     */
    static final Logger logger = Logger.getLogger(RemoteLicenseService.class.getName());

    /**
     * Lets the first check call pass without a server request; every later call validates.
     */
    private boolean initialized = false;

    /**
     * Raw list read by LicenseChangeTopicHandler, which casts it to LicenseChangeListener elements
     * and walks it on each accepted change.
     */
    List listeners;

    /**
     * Set from the token response in validateLicense and passed to the client there; null until
     * then, or when the response carried no params.
     */
    private String clientId;

    public void setListeners(List listeners) {
        this.listeners = listeners;
    }

    public void registerMessageHandler(){
        // This instance acts both as the service whose license the handler updates and as its
        // callback.
        MessageHandler.getInstance().registerTopicStrategy(MessageType.MESSAGE_PUSH_OTHER, new LicenseChangeTopicHandler(this,this));
    }


    public void saveToken(String token) {
        LicenseRemoteClient.getInstance().saveToken(token);
    }

    @Override
    public void doInit() {
        // A mode error ends the process before the base initialization or the client start.
        String reason = LicenseModeChecker.getModeError();
        if(reason != null){
            logger.warning(reason);
            SystemExitUtil.exit();
        }
        super.doInit();
        LicenseRemoteClient.getInstance().initialize();
    }

    @Override
    public boolean validate() {
        // No license held yet means the full token and validation round; once one is stored, only
        // the client's own validity flag is consulted.
        if(getLicense() == null){
            return validateLicense();
        }
        return LicenseRemoteClient.getInstance().isValid();
    }

    public TongTechLicense preValidate() {
        Response response = LicenseRemoteClient.getInstance().preValidate();
        // On failure the server message is logged when present and null is returned; the fail code
        // is only logged at FINE level.
        if (!response.isResult()) {
            if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                logger.severe(response.getMessage());
            }
            if (logger.isLoggable(Level.FINE)){
                logger.fine("License preValidate failed by fail code : " + response.getCode());
            }
            return null;
        }
        if (logger.isLoggable(Level.FINE)){
            logger.fine("License preValidate clientId : " + clientId);
        }
        // The license comes from the params of a successful response, which this cast requires to
        // be a LicenseValidateVo.
        return ((LicenseValidateVo)response.getParams()).getMelneTixLicense();
    }

    /**
     * Runs the server round in a fixed order: token, client id, validation, limit handling,
     * license update, notification, then the subscription check. A failed token response is
     * reported with abort true, yet the method goes on with whatever client id it got, possibly
     * null. The result is true only when the server accepted and updateLicense stored the license,
     * because && skips updateLicense on a rejected response.
     */
    private boolean validateLicense() {
        // token 校验
        Response tokenValidateResponse = LicenseRemoteClient.getInstance().getToken();
        // token 校验失败提示
        if(!tokenValidateResponse.isResult()){
            // 判断是否应该退出
            notifyHandler(tokenValidateResponse.getCode(),tokenValidateResponse.getMessage(),true);
        }
        // 获取到客户端ID
        clientId = tokenValidateResponse.getParams() == null ? null : ((TokenVo)tokenValidateResponse.getParams()).getClientId();
        LicenseRemoteClient.getInstance().setClientId(clientId);
        if (logger.isLoggable(Level.FINE)){
            logger.fine("License validate clientId : " + clientId);
        }
        // 验证License
        Response validateResponse = LicenseRemoteClient.getInstance().validate();
        // 处理Limit
        handleLimit(validateResponse);
        // 校验成功则更新License
        boolean valid = validateResponse.isResult() && updateLicense(((LicenseValidateVo)validateResponse.getParams()).getMelneTixLicense());
        // 通知
        notifyHandler(validateResponse.getCode(),validateResponse.getMessage(),true);
        TongTechLicense license = getLicense();
        // A subscription license obtained in remote mode ends the process, as it does in the file
        // service.
        if (getLicense() != null && valid && LicenseType.SUBSCRIBE.equalsIgnoreCase(license.getLicenseType())) {
            String reportMessage = LicenseErrorReporter.format("sdk.valid.sub.wrong.title", "sdk.valid.sub.wrong.description", "sdk.valid.sub.wrong.action");
            logger.severe(reportMessage);
            SystemExitUtil.exit();
        }
        return valid;
    }

    /**
     * Limit levels must match exactly: warn reports INSTANCE_CLOSE_LIMIT and error reports
     * INSTANCE_OVER_THAN_LIMIT, both with abort false and the response message, straight to
     * handler rather than through notifyHandler. Any other level only prints the limit message,
     * which is printed whenever a limit bean exists.
     */
    private void handleLimit(Response validateResponse){
        if(validateResponse.getParams() != null && ((LicenseValidateVo)validateResponse.getParams()).getLimitBean() != null){
            if(((LicenseValidateVo) validateResponse.getParams()).getLimitBean().getLevel().equals("warn")){
                handler.handler(ResultCodeEnum.INSTANCE_CLOSE_LIMIT.getCode(),validateResponse.getMessage(),false);
            }
            if(((LicenseValidateVo) validateResponse.getParams()).getLimitBean().getLevel().equals("error")){
                handler.handler(ResultCodeEnum.INSTANCE_OVER_THAN_LIMIT.getCode(),validateResponse.getMessage(),false);
            }
            ((LicenseValidateVo) validateResponse.getParams()).getLimitBean().printLimitMessage();
        }
    }


    @Override
    public boolean check(boolean abort) {
        // The first call returns true without any request and only flips the flag.
        if(!initialized){
            initialized = true;
            return true;
        }
        Response response = LicenseRemoteClient.getInstance().periodicValidate();
        // A missing response or a TIME_OUT code falls back to validateInstance instead of failing
        // the check.
        if(response == null || response.getCode() == ResultCodeEnum.TIME_OUT.getCode()){
            response = validateInstance();
        }
        notifyHandler(response.getCode(),response.getMessage(),abort);
        // Limits are processed only after a successful result.
        if(response.isResult()){
            handleLimit(response);
        }
        return response.isResult();
    }


    @Override
    public void setConfig(LicenseConfig cfg) {
        // A subscription config is kept as given, with its stores loaded; any other config that is
        // not a file config is cast to LicenseRemoteConfig. A failed cast is a RuntimeException and
        // ends the process below, like any failure to build the config or load its stores.
        if(cfg instanceof LicenseFileConfig){
            throw new RuntimeException("please check your config params." + LicenseModeChecker.getConfigTip());
        }
        LicenseConfig licenseRemoteConfig = null;
        try {
            if (cfg instanceof LicenseSubScribeConfig) {
                loadStores((LicenseSubScribeConfig) cfg);
                licenseRemoteConfig = cfg;
            } else {
                licenseRemoteConfig = buildRemoteConfig((LicenseRemoteConfig) cfg);
            }
        } catch (RuntimeException e){
            SystemExitUtil.exit();
        }
        // The stored config is the rebuilt copy (a subscription config as given), so getConfig below
        // returns that object.
        // The license key is still read from the original cfg.
        super.setConfig(licenseRemoteConfig);
        setLicenseKey(cfg.getLicenseId());
        setValidateService(LicenseValidateService.initRemoteValves());
        // The remote task is scheduled with 0, where the file service passes 60.
        DynamicLoadingRegistry.getInstance().getRemoteTask().schedule(0);
        // Which client setup runs depends on the type of the original cfg, while the object passed
        // is the stored config.
        if(cfg instanceof  LicenseRemoteConfig){
            LicenseRemoteClient.getInstance().configure((LicenseRemoteConfig)getConfig());
        }
        if(cfg instanceof LicenseSubScribeConfig){
            LicenseRemoteClient.getInstance().configureSubscribe((LicenseSubScribeConfig) getConfig());
        }
    }


    /**
     * Replaces the config without the extra steps of setConfig: there is no file-config guard,
     * build failures propagate as RuntimeException instead of ending the process, and the license
     * key and remote task are left as they were.
     */
    public void configureRemote(LicenseRemoteConfig remoteConfig){
        super.setConfig(buildRemoteConfig(remoteConfig));
        setValidateService(LicenseValidateService.initRemoteValves());
        LicenseRemoteClient.getInstance().configure((LicenseRemoteConfig)getConfig());
    }


    /**
     * Builds a LicenseRemoteConfig from cfg's fields plus its ext JSON, and the stores loaded at
     * the end are set on that built config, not on cfg. An empty licenseId, or a public key that
     * ECDSAUtil cannot parse, is logged and thrown as RuntimeException before any store is loaded.
     */
    private LicenseRemoteConfig buildRemoteConfig(LicenseRemoteConfig cfg){
        LicenseRemoteConfig licenseRemoteConfig = new LicenseRemoteConfig.Builder()
                .melnetixEdition(cfg.getMelnetixEdition())
                .melneTixName(cfg.getMelneTixName())
                .productVersion(cfg.getProductVersion())
                .licenseId(cfg.getLicenseId())
                .licenseIps(cfg.getLicenseIps())
                .ssl(cfg.getSsl())
                .trustManager(cfg.getTm())
                .keyManager(cfg.getKm())
                .publicKey(cfg.getPublicKey())
                .build();
        licenseRemoteConfig.setExtJson(cfg.getExtJson());
        String publicKey = licenseRemoteConfig.getPublicKey();
        if(StringUtils.isEmpty(licenseRemoteConfig.getLicenseId())){
            logger.severe("License Client licenseId can not be null");
            throw new RuntimeException("License Client licenseId can not be null");
        }
        try {
            // The parsed key is discarded; the call only proves that the string can be parsed as a
            // public key.
            ECDSAUtil.stringToPublicKey(publicKey);
        } catch (Exception e) {
            logger.log(Level.SEVERE,"License Client public key [" + licenseRemoteConfig.getPublicKey() + "] error, case by " + e, e);
            throw new RuntimeException("License Client public key [" + licenseRemoteConfig.getPublicKey() + "] error, case by " + e);
        }
        loadStores(licenseRemoteConfig);
        return licenseRemoteConfig;
    }

    /**
     * Replaces the key managers and trust managers with ones loaded from the ssl settings. Every
     * failure is logged and rethrown as RuntimeException.
     */
    private void loadStores(RemoteConfig config) {
        try {
            config.setKm(KeyStoreUtils.loadKeyManagers(config.getSsl()));
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | UnrecoverableKeyException e) {
            logger.log(Level.SEVERE,"License Client key store load error, case by " + e, e);
            throw new RuntimeException("License Client key store load error, case by " + e);
        } catch (IOException e) {
            logger.severe("License Client key store file read error, case by " + e);
            throw new RuntimeException("License Client key store file read error, case by " + e);
        }
        try {
            // Trust managers load only after the key managers succeeded, since a key store failure
            // throws before this point.
            config.setTm(KeyStoreUtils.loadTrustManagers(config.getSsl()));
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
            logger.log(Level.SEVERE,"License Client trust store load error, case by " + e, e);
            throw new RuntimeException("License Client trust store load error, case by " + e);
        } catch (IOException e) {
            logger.log(Level.SEVERE,"License Client trust store file read error, case by " + e, e);
            throw new RuntimeException("License Client trust store file read error, case by " + e);
        }
    }

    /**
     * The license server's periodic validation, for the subscription service.
     */
    protected Response periodicValidate() {
        return LicenseRemoteClient.getInstance().periodicValidate();
    }

    @Override
    public void init() {
        doInit();
    }

    @Override
    public void start() {
        // start only launches the startup task and does not validate by itself.
        DynamicLoadingRegistry.getInstance().getStartupTask().start();
    }
}
