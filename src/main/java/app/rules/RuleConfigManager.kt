/*
 * Keeps one manager per key that caches a map of rules taken from a RuleStore. Default rules load
 * lazily on first read, and init reloads them on the executor. observeConfigs then feeds remote
 * config maps in: each non-empty map goes to config listeners, and a parsed rules entry replaces
 * the cached map before rule listeners are called.
 */
package app.rules

import android.app.Application
import android.content.Context
import android.util.Log
import com.r2.diablo.oneprivacy.config.Config
import com.r2.diablo.oneprivacy.config.RuleItem
import com.taobao.orange.OrangeConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class RuleConfigManager<T : RuleItem, C : Config> private constructor(
  private val config: RuleConfig<T, C>
) {
  private var application: Application? = null
  private var rules: Map<String, T>? = null
  private val loader = RuleStore(config)

  private val ruleListeners = CopyOnWriteArraySet<(rules: Map<String, T>?) -> Unit>()
  private val configListeners = CopyOnWriteArraySet<(config: Map<String, String>) -> Unit>()

  companion object {
    // Managers are keyed by the caller's string only, so a later getOrCreate with the same key
    // returns the first manager and ignores its ruleConfig.
    private val instances = ConcurrentHashMap<String, RuleConfigManager<out RuleItem, out Config>>()

    fun <D : RuleItem, C : Config> getOrCreate(
      key: String,
      ruleConfig: RuleConfig<D, C>
    ): RuleConfigManager<D, C> {
      @Suppress("UNCHECKED_CAST")
      var instance = instances[key] as RuleConfigManager<D, C>?
      if (instance != null) {
        return instance
      }

      // The lock-free read above serves the common case; this second check under the lock stops
      // two threads from each creating a manager for the same key.
      synchronized(this) {
        @Suppress("UNCHECKED_CAST")
        instance = instances[key] as RuleConfigManager<D, C>?
        if (instance == null) {
          instance = RuleConfigManager(ruleConfig)
          instances[key] = instance!!
        }
        return instance!!
      }
    }
  }

  fun getRule(key: String): T? {
    if (this.rules == null) {
      // The lock is the class object, shared by every manager, so the first load of one rule set
      // blocks the first load of any other.
      synchronized(RuleConfigManager::class.java) {
        if (this@RuleConfigManager.rules == null) {
          loadRules()
        }
      }
    }

    // Loaded rules still give null when neither init nor UrlNormalizer has supplied a context.
    return if (this.rules != null && getContext() != null) this.rules!![key] else null
  }

  fun getRules(): Map<String, T>? {
    if (this.rules == null) {
      synchronized(RuleConfigManager::class.java) {
        if (this@RuleConfigManager.rules == null) {
          loadRules()
        }
      }
    }

    return this.rules
  }

  /**
   * A null application throws at the !! below. The loader work runs on the executor, so rules may
   * still be unset or default when init returns.
   */
  fun init(application: Application?) {
    this.application = application
    UrlNormalizer.init(application!!)
    config.executor.executeTask {
      loader.init(application)
      refreshRules()
    }
  }

  fun loadRules() {
    loader.loadDefaultRules()
    refreshRules()
  }

  fun setVisible(visible: Boolean) {}

  fun observeConfigs() {
    try {
      // Passing true, the current configs are also dispatched right after registering. A missing
      // Orange SDK is caught and leaves the manager on local rules.
      OrangeConfig.getInstance()
        .registerListener(arrayOf(config.remoteConfigNamespace), { groupName, groupConfigs -> dispatchConfigs(OrangeConfig.getInstance().getConfigs(groupName)) }, true)
      dispatchConfigs(OrangeConfig.getInstance().getConfigs(config.remoteConfigNamespace))
    } catch (e: ClassNotFoundException) {
      // Orange SDK not available
    } catch (e: NoClassDefFoundError) {
      // Orange SDK not available
    }
  }

  private fun dispatchConfigs(configs: Map<String, String>?) {
    if (configs == null) {
      return
    }

    // The configs are applied on the executor rather than on the listener's calling thread.
    config.executor.executeTask {
      applyConfigs(configs)
    }
  }

  private fun applyConfigs(configs: Map<String, String>?) {
    if (configs == null || configs.isEmpty()) {
      return
    }

    if (UrlNormalizer.isDebug()) {
      Log.d("RuleConfigManager", String.format("configs(%s): %s", config.remoteConfigNamespace, configs))
    }

    for (listener in configListeners) {
      listener(configs)
    }

    // Rules are replaced only when this key holds a non-empty string. If parsing throws, the
    // method returns and the previous rules stay in place.
    val remoteRules: String? = configs[config.remoteRulesKey]
    if (remoteRules != null && remoteRules.isNotEmpty()) {
      val ruleList = try {
        config.jsonParser.parseArray(remoteRules, config.ruleItemClass)
      } catch (e: Exception) {
        Log.w("RuleConfigManager", "remote rules could not be parsed", e)
        return
      }
      loader.updateRules(true, ruleList)
      refreshRules()
      for (listener in ruleListeners) {
        listener(rules)
      }
    }
  }

  private fun refreshRules() {
    // The cached map is swapped whole, so readers see either the old map or the new one.
    rules = loader.getRuleMap()
  }

  fun getContext(): Context? {
    // Falls back to UrlNormalizer's context when init has not set an application.
    return application ?: UrlNormalizer.getContext()
  }

  fun hasApplication(): Boolean {
    return application != null
  }
}
