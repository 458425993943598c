package com.melnetix.commons.license;

import com.melnetix.commons.license.handler.ValidateResultHandler;
import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.LicenseRemoteConfig;
import com.melnetix.commons.license.bean.cfg.Ssl;
import com.melnetix.commons.license.remote.RemoteLicenseService;
import com.melnetix.commons.license.utils.LicenseConfigFactory;
import com.melnetix.commons.license.utils.ProductKeyCipher;

import java.util.logging.Logger;

/**
 * Static entry points delegating to the LicenseProvider singleton; the first call creates it.
 */
public class LicenseProviderFacade {

    private static final Logger logger = Logger.getLogger(LicenseProviderFacade.class.getName());

    /**
     * 配置projectId，projectName，bargain,host
     * @param projectId        projectId
     * @param projectName      projectName
     * @param bargain          bargain
     * @param host             host
     * @return LicenseRemoteConfig
     * @deprecated 过期接口，请修改为使用 {@link LicenseConfigFactory#genConfig(String, String, String, String)}
     */
    @Deprecated
    public static LicenseConfig genConfig(String projectId, String projectName, String bargain, String host) {
        return LicenseConfigFactory.genConfig(projectId, projectName, bargain, host);
    }

    /**
     * 配置projectId，projectName，bargain,host,以及ssl属性
     * @param ssl              ssl属性
     * @param projectId        projectId
     * @param projectName      projectName
     * @param bargain          bargain
     * @param host             host
     * @return LicenseRemoteConfig
     * @deprecated 过期接口，请修改为使用 {@link LicenseConfigFactory#genConfig(LicenseRemoteConfig.Ssl, String, String, String, String)}
     */
    @Deprecated
    public static LicenseConfig genConfig(LicenseRemoteConfig.Ssl ssl, String projectId, String projectName, String bargain, String host) {
        return LicenseConfigFactory.genConfig(ssl, projectId, projectName, bargain, host);
    }

    /**
     * 配置projectId，projectName，bargain,host,以及ssl属性
     * @param ssl              ssl属性
     * @param projectId        projectId
     * @param projectName      projectName
     * @param bargain          bargain
     * @param host             host
     * @return LicenseRemoteConfig
     * @deprecated 过期接口，请修改为使用 {@link LicenseConfigFactory#genConfig(Ssl, String, String, String, String)}
     */
    @Deprecated
    public static LicenseConfig genConfig(Ssl ssl, String projectId, String projectName, String bargain, String host) {
        return LicenseConfigFactory.genConfig(ssl, projectId, projectName, bargain, host);
    }


    /**
     * 配置ssl属性，projectId，projectName，bargain,host
     * @param ssl              ssl属性
     * @param projectId        projectId
     * @param projectName      projectName
     * @param bargain          bargain
     * @param host             host
     * @param edition          edition
     * @param productVersion   productVersion
     * @param melneTixName      melneTixName
     * @return LicenseRemoteConfig
     * @deprecated 过期接口建议使用 {@link LicenseConfigFactory#genConfig(Ssl, String, String, String, String, String, String, String)}
     */
    @Deprecated
    public static LicenseConfig genConfig(Ssl ssl, String projectId, String projectName, String bargain, String host,
                                          String edition, String productVersion, String melneTixName) {
        return LicenseConfigFactory.genConfig(ssl, projectId, projectName, bargain, host, edition, productVersion, melneTixName);
    }

    /**
     * 配置生效
     *
     * @param conf
     */
    public static void config(LicenseConfig conf) {
        // config is ignored if a service already exists, but init still runs.
        LicenseProvider.getInstance().config(conf);
        LicenseProvider.getInstance().init();
    }

    public static TongTechLicense validate() {
        // Exits on an invalid license.
        return validate(true);
    }

    /**
     * 验证license
     *
     * @param exitOnInvalid 非法是否退出
     * @return TongTechLicense
     */
    public static TongTechLicense validate(boolean exitOnInvalid){
        return LicenseProvider.getInstance().validate(exitOnInvalid);
    }

    public static void startAll() {
        // Exits on an invalid license.
        startAll(true);
    }

    /**
     * 启动验证流程
     *
     * @param exitOnInvalid 非法是否退出
     */
    public static void startAll(boolean exitOnInvalid) {
        // Set before start so doStart reads the new flag.
        LicenseProvider.getInstance().setExitOnInvalid(exitOnInvalid);
        LicenseProvider.getInstance().start();
    }

    public static void destroy() {
        // Ends the singleton; the next call builds a fresh one.
        LicenseProvider.getInstance().destroy();
    }

    /**
     * 获取currentLicense
     *
     * @param projectId
     * @param projectName
     * @param ssl
     * @param bargainId
     * @param url
     * @return
     */
    @Deprecated
    public static TongTechLicense preValidate(String projectId, String projectName, LicenseRemoteConfig.Ssl ssl, String bargainId, String url) {
        // Builds a standalone RemoteLicenseService; the singleton's service is not touched.
        LicenseConfig config = LicenseConfigFactory.genConfig(ssl, projectId, projectName, bargainId,
                url
                );
        //对加密的产品名称进行解密
        LicenseConfig decodedConfig = LicenseProvider.getInstance().doDecryptProductVersion(config, config.getProductVersion(), config.getMelnetixEdition());
        //远程的LicenseService
        RemoteLicenseService remote = new RemoteLicenseService();
        // The cast requires genConfig to return a LicenseRemoteConfig, else it throws
        // ClassCastException. decodedConfig is the same object as config, decoded in place.
        remote.configureRemote((LicenseRemoteConfig) decodedConfig);
        return remote.preValidate();
    }


    public static TongTechLicense preValidate(String projectId, String projectName, String bargainId, String url, Ssl ssl) {
        LicenseConfig config = LicenseConfigFactory.genConfig(ssl, projectId, projectName, bargainId,
                url
        );
        //对加密的产品名称进行解密
        LicenseConfig decodedConfig = LicenseProvider.getInstance().doDecryptProductVersion(config, config.getProductVersion(), config.getMelnetixEdition());
        //远程的LicenseService
        RemoteLicenseService remote = new RemoteLicenseService();
        // Same standalone path as the deprecated overload; the singleton's service is untouched.
        remote.configureRemote((LicenseRemoteConfig) decodedConfig);
        return remote.preValidate();
    }

    public static void exit() {
        // Same as destroy.
        LicenseProvider.getInstance().destroy();
    }

    /**
     * 利用License客户端的加密算法，对产品版本和版本号加密
     *
     * @param productVersion
     * @param edition
     */
    public static String encryptProductVersion(String productVersion,String edition){
        return ProductKeyCipher.encryptProductKey(productVersion,edition);
    }

    /**
     * 获取该创建agent允许的线程最大值  for 测试版本
     * @param threads 线程池线程最大值
     * @return
     */
    public static int getLimitThreadsByLicense(int threads){
        // Unchanged unless the license belongs to a "test" project and the service reports no
        // thread count.
        return LicenseProvider.getInstance().getLimitThreadsByLicense(threads);
    }

    /**
     * test产品的客户，限制线程支持数  for 测试版本
     *
     * @return
     */
    public static boolean isLimitThreadsByLicense(){
        return LicenseProvider.getInstance().isLimitThreadsByLicense();
    }

    /**
     * 启动动态加载监听
     *
     */
    public static void startWorker() {
        // Starts the workers without validating.
        LicenseProvider.getInstance().startWorkers();
    }


    /**
     * Get license info
     * @return LicenseInfo
     */
    public static TongTechLicense getLicenseInfo() {
        // Null before config, with no exit.
        return LicenseProvider.getInstance().getLicenseInfo();
    }

    /**
     * 注册动态加载监听器
     * @param listener
     */
    public static void registerDynamicLoadingListener(DynamicLoadingListener listener) {
        LicenseProvider.registerListener(listener);
    }
    
    /**
     * 添加license变化监听器
     * @param listener
     */
    public static void addLicenseChangeListener(LicenseChangeListener listener) {
        // Call before config or startAll.
        LicenseProvider.getInstance().addLicenseChangeListener(listener);
    }

    /**
     * 设置自定义验证处理器
     * @param licenseValidListener
     */
    public static void setLicenseValidListener(ValidateResultHandler licenseValidListener) {
        // Call before init, which hands it to the service.
        LicenseProvider.getInstance().setLicenseValidListener(licenseValidListener);
    }

}
