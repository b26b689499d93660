/*
 * Keeps the app's client init configuration in memory and gives callers its values: the JsBridge
 * URL whitelist, the log upload URL, the 9Game login URL and the security H5 URL. A single shared
 * instance comes from getInstance(). saveData replaces the cached config and also writes it as
 * JSON through the injected ILocalPersistence, so setLocalPersistence must be called first.
 */
package cn.selberix.ieu.member;

import cn.selberix.ieu.member.base.export.dependencies.ILocalPersistence;
import cn.selberix.ieu.member.base.export.entity.ClientInitConfigInfo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * app config服务（ClientInitConfigInfo）本地缓存管理类
 */
public class ConfigDataManager {

	private ILocalPersistence localPersistence ;
	/**
	 * Volatile, so a config set by saveData on one thread is seen by getter calls on other
	 * threads. It becomes null only if saveData(null) is called, and then each getter returns an
	 * empty list or "".
	 */
	private volatile ClientInitConfigInfo initConfig = new ClientInitConfigInfo();

	/**
	 * 获得JsBridge的URL白名单
	 * @return
	 */
	public List<String> getJsBridgeDomains() {
		if(initConfig != null){
			// Returns a copy, so callers can change the list without changing the cached config.
			return new ArrayList<>(initConfig.jsBridgeDomains);
		}
		return new ArrayList<>();
	}

	/**
	 * 获得日志上传URL
	 * @return
	 */
	public String getLogReportUrl(){
		if(initConfig != null){
			return initConfig.logReportUrl;
		}
		return "";
	}

	/**
	 * 获得9游登录的适配地址
	 * @return
	 */
	public String getLoginUrlFor9Game(){
		if(initConfig != null){
			return initConfig.loginUrlFor9Game;
		}
		return "" ;
	}

	/**
	 * 获得安全管理H5入口
	 * @return
	 */
	public String getSecurityManageH5Url(){
		if(initConfig != null){
			return initConfig.securityManageH5Url ;
		}
		return "" ;
	}

	/**
	 * 存储云端接口获取的信息
	 * @param config
	 */
	public void saveData(ClientInitConfigInfo config) {
		// The in-memory config is replaced before persisting, so getters see the new value even if
		// the write fails. A null localPersistence makes the next line throw.
		initConfig = config;
		localPersistence.putString("configData", "client_init_config", JSON.toJSONString(config));
	}

	private ConfigDataManager() {
	}


	public static ConfigDataManager getInstance() {
		return ConfigDataManager.SingletonEnum.SINGLETON.getInstance();
	}

	/**
	 * Enum holder: the JVM builds the single instance once, on first use of SINGLETON.
	 */
	private enum SingletonEnum {

		SINGLETON;

		private final ConfigDataManager instance;

		SingletonEnum() {
			instance = new ConfigDataManager();
		}

		public ConfigDataManager getInstance() {
			return instance;
		}
	}

	public void setLocalPersistence(ILocalPersistence localPersistence) {
		this.localPersistence = localPersistence;
	}
}
