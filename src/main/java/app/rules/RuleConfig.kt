/*
 * Holds the settings for one rule set: the rule and config types, default rule and config strings,
 * an assets file name, and the remote namespace and keys. The executor and parser are copied from
 * appBase once, at construction.
 */
package app.rules

import com.r2.diablo.oneprivacy.config.AppBase
import com.r2.diablo.oneprivacy.config.Config
import com.r2.diablo.oneprivacy.config.Executor
import com.r2.diablo.oneprivacy.config.JsonParser
import com.r2.diablo.oneprivacy.config.RuleItem

data class RuleConfig<T : RuleItem, C : Config>(
  val ruleItemClass: Class<T>,
  val configClass: Class<C>,
  var defaultRules: String,
  val assetsRulesFile: String,
  var defaultConfig: String,
  val remoteConfigNamespace: String,
  val remoteRulesKey: String,
  val remoteConfigKey: String,
  val appBase: AppBase
) {
  val executor: Executor = appBase.executor
  val jsonParser: JsonParser = appBase.jsonParser
}
