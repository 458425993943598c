/*
 * A lazily created singleton that picks a license service (subscribe, file or remote) from the
 * mode checks or the config type. It decodes the encrypted product key into name, version and
 * edition, and drives the service through init, validate, start and the dynamic-loading workers.
 * The order is config, then init, then doStart; each step calls the one before it while service is
 * still null. Listeners are handed to the service in config and the handler in init. destroy
 * resets the service and clears the singleton, so the next getInstance builds a new provider.
 */
package com.melnetix.commons.license;

import com.melnetix.commons.license.lifecycle.LicenseLifecycle;
import com.melnetix.commons.license.handler.ValidateResultHandler;
import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.LicenseFileConfig;
import com.melnetix.commons.license.bean.cfg.LicenseRemoteConfig;
import com.melnetix.commons.license.bean.cfg.LicenseSubScribeConfig;
import com.melnetix.commons.license.manager.LicenseManagerBase;
import com.melnetix.commons.license.service.subscribe.SubscribeLicenseService;
import com.melnetix.commons.license.dynamic.DynamicLoader;
import com.melnetix.commons.license.dynamic.DynamicLoadingRegistry;
import com.melnetix.commons.license.file.FileLicenseService;
import com.melnetix.commons.license.remote.ChangeListenerRegistry;
import com.melnetix.commons.license.remote.RemoteLicenseService;
import com.melnetix.commons.license.utils.LicenseConfigFactory;
import com.melnetix.commons.license.utils.LicenseModeChecker;
import com.melnetix.commons.license.utils.LicenseWorkerTask;
import com.melnetix.commons.license.utils.ProductKeyCipher;
import com.melnetix.commons.utils.SystemExitUtil;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * License客户端提供者
 *
 */
public final class LicenseProvider implements LicenseLifecycle{

	private static final Logger logger = Logger.getLogger(LicenseProvider.class.getName());

	//单例
	private static LicenseProvider instance;

	/**
	 * A raw list of LicenseChangeListener objects. It is never reassigned, so the null checks in
	 * config always pass, and it is handed only to subscribe and remote services.
	 */
	private List listeners = new ArrayList();
	
	/**
	 * Null unless setLicenseValidListener was called; init passes it to the service only when the
	 * service is active.
	 */
	private ValidateResultHandler licenseValidListener;

	/**
	 * Read by doStart as the exit flag for validate.
	 */
	private boolean exitOnInvalid = true;

	/**
	 * Null until config runs. A non-null service is the marker that config, init, doStart,
	 * getLicenseService and destroy check.
	 */
	private LicenseManagerBase service;

	/**
	 * Static, so it survives destroy. start launches it only while it is in the NEW state, and
	 * replaces it once it has ended, so a start after destroy runs again.
	 */
	private static Thread workerThread = new Thread(new LicenseWorkerTask());

	private LicenseProvider() {
	};

	/**
	 * synchronized stops two threads from creating separate instances. The version is logged once
	 * per created instance, so it is logged again after destroy.
	 */
	public static synchronized LicenseProvider getInstance() {
		if (instance == null) {
			instance = new LicenseProvider();
			instance.logVersion();//显示版本
		}
		return instance;
	}

	public void config(){
		this.config(null);
	}

	/**
	 * 配置
	 */
	public void config(LicenseConfig licenseConfig){
		// A second config call, even with a different config, is ignored until destroy clears
		// service.
		if(service!=null){
			return;//只加载一次
		}
		try {
			if (false) {
				throw (InvalidKeyException) null;
			}
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("config license client");
			}
			// The mode checks take priority over the config type. For example, in subscribe mode a
			// passed LicenseFileConfig still yields a SubscribeLicenseService, configured with
			// that file config.
			if (LicenseModeChecker.isSubscribeMode()
					|| (licenseConfig instanceof LicenseSubScribeConfig)) {
				//订阅服务
				if(licenseConfig==null){
					licenseConfig = LicenseConfigFactory.createSubscribeConfig();
				}
				service = new SubscribeLicenseService();
				if(listeners!=null) {
					((SubscribeLicenseService) service).setListeners(listeners);
					((SubscribeLicenseService) service).registerMessageHandler();
				}
			} else if (LicenseModeChecker.isFileMode() || (licenseConfig instanceof LicenseFileConfig)) {
				//判读配置，走本地文件
				if(licenseConfig==null){
					licenseConfig = LicenseConfigFactory.createFileConfig();
				}
				service = new FileLicenseService();
			} else if (LicenseModeChecker.isRemoteMode()|| (licenseConfig instanceof LicenseRemoteConfig)) {
				//判读配置，走远程
				if(licenseConfig==null){
					licenseConfig = LicenseConfigFactory.createRemoteConfig();
				}

				service = new RemoteLicenseService();
				if(listeners!=null) {
					((RemoteLicenseService) service).setListeners(listeners);
					((RemoteLicenseService) service).registerMessageHandler();
				}
			}

			// The fallback when no config was given and no mode matched is a file service with a
			// default file config.
			if(licenseConfig==null){
				licenseConfig = LicenseConfigFactory.createFileConfig();
				service = new FileLicenseService();
			}
			// 解码
			licenseConfig = doDecryptProductVersion(licenseConfig, licenseConfig.getProductVersion(), licenseConfig.getMelnetixEdition());
			service.setConfig(licenseConfig);
		} catch (InvalidKeyException e) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "Invalid license config: " + e.getMessage(), e);
			}
			// A bad product key leads to SystemExitUtil.exit(true) instead of an exception
			// reaching the caller.
			SystemExitUtil.exit(true);
		}
	}

	@Override
	public void init(){
		if(service == null){
			config();//配置
		}
		// An inactive service gets neither the handler nor init; validate returns null for it and
		// startWorkers does not start the loader.
		if(service.isActive()) {
			service.setHandler(licenseValidListener);
			service.init();
		}
	}

	@Override
	public void start(){
		// Runs synchronously when the property is unset or "true" in any case; any other value
		// hands the work to the background worker thread.
		if(System.getProperty(LicenseModeChecker.SYNC_START_PROPERTY)==null || "true".equalsIgnoreCase(System.getProperty(LicenseModeChecker.SYNC_START_PROPERTY))) {
			doStart();
		} else {
			// 在后台守护线程中启动
			if (workerThread.getState().equals(Thread.State.TERMINATED)) {
				workerThread = new Thread(new LicenseWorkerTask());
			}
			if (workerThread != null && !workerThread.isAlive() && workerThread.getState().equals(Thread.State.NEW)) {
				workerThread.setDaemon(true);
				workerThread.start();
			}
		}
	}

	/**
	 * 启动
	 */
	public void doStart(){
		if(service==null){
			//可能没有initialize
			init();
		}

		//客户端验证
		validate(exitOnInvalid);
		service.start();

		//启动监听
		this.startWorkers();
	}


	/**
	 * 销毁
	 */
	public void destroy(){
		// After destroy this object keeps its listeners and settings, but getInstance creates a
		// fresh provider.
		if(service == null) return;
		if (instance == null || instance.service == null) {
			return;
		}
		ChangeListenerRegistry.getInstance().stop();
		DynamicLoadingRegistry.getInstance().clear();
		service.reset();
		service=null;
		instance=null;
	}


	/**
	 * 解密产品版本信息
	 *
	 * @param cfg
	 * @return
	 */
	public LicenseConfig doDecryptProductVersion(LicenseConfig cfg){
		// Copies five fields into a new config, so cfg itself is not modified; any other fields of
		// cfg are not carried over.
		LicenseConfig cfg2 = new LicenseConfig();

		cfg2.setProductVersion(cfg.getProductVersion());
		cfg2.setMelnetixEdition(cfg.getMelnetixEdition());
		cfg2.setMelneTixName(cfg.getMelneTixName());
		cfg2.setExtJson(cfg.getExtJson());
		cfg2.setLicenseId(cfg.getLicenseId());
		return doDecryptProductVersion(cfg2, cfg.getProductVersion(), cfg.getMelnetixEdition());
	}

	/**
	 * 解密产品版本信息
	 *
	 * @param productVersion
	 * @param edition
	 */
	public LicenseConfig doDecryptProductVersion(String productVersion,String edition){
		LicenseConfig config2 = new LicenseConfig();
		return doDecryptProductVersion(config2,productVersion,edition);
	}

	public LicenseConfig doDecryptProductVersion(LicenseConfig cfg, String productVersion,String edition){
		// The decrypted key is split on "_": the first part is the name, the second the version,
		// and the rest are rejoined with "_" as the edition. For example, "Prod_2.0_std_x" gives
		// "Prod", "2.0" and "std_x", while "Prod_2.0" gives an empty edition. A key with fewer
		// than two parts throws ArrayIndexOutOfBoundsException.
		String decryptProductVersion = ProductKeyCipher.decryptProductKey(productVersion,edition);
		String [] strings = decryptProductVersion.split("_");
		String productName = strings[0];// 产品名称
		String version = strings[1];
		StringBuilder valueBuider = new StringBuilder();
		if(strings.length>=3){
			for(int i=2;i<strings.length;i++){
				String s1 = strings[i];
				valueBuider.append(s1);
				if(i!=strings.length-1){
					valueBuider.append("_");
				}
			}
		}
		cfg.setMelneTixName(productName);
		cfg.setProductVersion(version);
		cfg.setMelnetixEdition(valueBuider.toString());
		return cfg;
	}
	/**
	 * 加载License
	 * @return
	 */
	public boolean load(){
		// Expects a configured service; there is no null check here.
		return service.load();
	}


	/**
	 * 获取该创建agent允许的线程最大值
	 * @param threads 线程池线程最大值
	 * @return
	 */
	public int getLimitThreadsByLicense(int threads) {
		// A positive thread count from the service removes the limit. Otherwise, a license whose
		// project name is "test" caps the count; for example, 4 allowed test threads against 16
		// requested gives 4.
		if(getLicenseService().getThreadCount()>0) {
			return threads;
		}
		TongTechLicense license = getLicense();
		if(license!=null && "test".equalsIgnoreCase(license.getProjectName().trim())) {
			return Math.min(license.getTestAllowedThreads(), threads);
		}
		return threads;
	}

	/**
	 * test产品的客户，限制线程支持数
	 *
	 * @return
	 */
	public boolean isLimitThreadsByLicense() {
		// Needs a loaded license with a project name, since getLicense() is dereferenced directly.
		return "test".equalsIgnoreCase(getLicense().getProjectName().trim());
	}

	/**
	 * 验证License是否超期
	 * @param exitOnErr
	 * @return
	 */
	public TongTechLicense validate(boolean exitOnErr){
		if (service == null || !service.isActive()) {
			return null;
		}
		if(service!=null){
			// The license is loaded lazily on the first validation; the service's check decides
			// validity and applies exitOnErr.
			if(service.getLicense()==null) {
				load();//先动态加载
			}
			if(service.check(exitOnErr)) {
				return service.getLicense();
			}
		} else{
			logger.severe("please init license provider");
			SystemExitUtil.exit(exitOnErr);
		}
		return null;
	}

	public TongTechLicense getLicense(){
		if (service != null) {
			return service.getLicense();
		}else{
			logger.severe("please init license provider");
			// With no service, this calls SystemExitUtil.exit() with no flag, unlike validate,
			// which passes its flag.
			SystemExitUtil.exit();
		}
		return null;
	}

	public String getLicenseId() {
		// Services other than remote ones get a fixed explanatory text instead of a key.
		if(service instanceof RemoteLicenseService) {
			return service.getLicenseKey();
		}
		return "only support for remote mode.";
	}

	/**
	 * Unlike getLicense, a missing service yields null with no log and no exit call.
	 */
	public TongTechLicense getLicenseInfo(){
		if (service != null) {
			return service.getLicense();
		} else{
			return null;
		}
	}

	/**
	 * 显示版本信息
	 */
	private void logVersion() {
		final String version = "4.5.1.3";
		logger.info("License Client Version Number [ " + version
				+ " ]");
	}

	public void printLicense() {
		// getLicense is read again for each field; formatLine omits empty values, so only the
		// fields that are set are printed.
		if (getLicense() != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("\n----------------License dat information------------------").append("\n")
					.append(formatLine("Consumer_Name:", getLicense().getCustomerName())).append(formatLine("Project_Name:", getLicense().getProjectName()))
					.append(formatLine("Product_Name:", getLicense().getMelneTixName())).append(formatLine("Edition:", getLicense().getMelneTixEdition()))
					.append(formatLine("Version:", getLicense().getMelneTixVersion())).append(formatLine("Expiry_Date:", getLicense().getEndDate()))
					.append(formatLine("Max_Number:", getLicense().getMaxNumber())).append("----------------License dat information------------------");
			logger.info(builder.toString());
		}
	}

	/**
	 * Format a line with '\t' and '\n'
	 *
	 * @param left
	 * @param right
	 * @return
	 */
	private String formatLine(String left, String right) {
		// Null or empty values produce no line, so formatLine("Edition:", "") returns "".
		if (right == null || right.length() == 0) {
			return "";
		}
		return left + "\t" + right + "\n";
	}

	/**
	 * 获取License服务
	 * @return
	 */
	public LicenseManagerBase getLicenseService() {
		// On first use this triggers the whole config and init chain.
		if(service==null){
			init();
		}
		return service;
	}

	/**
	 * 必须在init/start前加载
	 * @param listener
	 */
	public void addLicenseChangeListener(LicenseChangeListener listener) {
		listeners.add(listener);
	}


	/**
	 * 设置自定义验证处理器
	 * @param licenseValidListener
	 */
	public void setLicenseValidListener(ValidateResultHandler licenseValidListener) {
		this.licenseValidListener = licenseValidListener;
	}

	/**
	 * 启动动态加载监听
	 */
	protected void startWorkers() {
		//如果没有初始化service,或者service处于启用状态，才启动监听
		if (service == null || service.isActive()) {
			DynamicLoader.start();
		}
	}

	/**
	 * 注册动态加载监听器
	 * @param listener
	 */
	protected static void registerListener(DynamicLoadingListener listener) {
		// Static, so listeners can be registered before any provider instance exists.
		DynamicLoader.register(listener);
	}

	public void exit(){
		destroy();
	}

	/**
	 * 设置失败后立即退出 or 延迟退出
	 * @param exitOnInvalid
	 */
	protected void setExitOnInvalid(boolean exitOnInvalid){
		// Takes effect at the next doStart.
		this.exitOnInvalid = exitOnInvalid;
	}
	
}
