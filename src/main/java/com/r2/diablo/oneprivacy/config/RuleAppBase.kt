/*
 * Provides AppBase with a fresh rules JSON parser and rule task executor on each call.
 */
package com.r2.diablo.oneprivacy.config

open class RuleAppBase : AppBase {
    override fun getJsonParser(): JsonParser {
        return RulesJsonParser()
    }

    override fun getExecutor(): Executor {
        return RuleTaskExecutor()
    }
}
