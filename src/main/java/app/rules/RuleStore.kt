package app.rules

import android.content.Context
import com.r2.diablo.oneprivacy.config.Config
import com.r2.diablo.oneprivacy.config.RuleItem
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * [RuleStore] - generic rule manager.
 * Readable behavior:
 * - Load rules from the cache file, or from the assets file, on init
 * - Allow synchronous update of in-memory rules
 * - Schedule background persistence of rules to the cache file
 */
class RuleStore<T : RuleItem, C : Config>(
    private val ruleConfig: RuleConfig<T, C>
) {

    private var rules: MutableList<T>? = null
    private var cacheFile: File? = null

    /**
     * Initialize the rule store:
     * - resolve the cache file
     * - try to load existing cache (if valid)
     * - fallback to default assets rules if cache is empty/invalid
     */
    fun init(context: Context) {
        // The cache file takes the same name as the assets rules file, but lives under filesDir.
        cacheFile = File(context.filesDir, ruleConfig.assetsRulesFile)

        if (cacheFile?.exists() == true) {
            if (cacheFile!!.length() > 0) {
                try {
                    // Any read error is swallowed, and a parse error yields an empty list; both
                    // fall through to the assets fallback below.
                    this.rules = readRules(FileInputStream(cacheFile))
                } catch (e: Exception) {
                    // ignore
                }
            } else {
                loadFromAssets(context)
            }
        } else {
            loadFromAssets(context)
        }

        // This catches a cache that threw or parsed to nothing. If the assets also fail, rules
        // stays null or empty and every later read returns an empty map.
        if (rules?.isNotEmpty() != true) loadFromAssets(context)
    }

    fun loadDefaultRules() {
        this.rules = parseRules(ruleConfig.defaultRules)
    }

    /**
     * Return rules as a ConcurrentHashMap keyed by item.key
     */
    fun getRuleMap(): Map<String, T> {
        // With duplicate keys, the later rule in the list wins.
        if (rules == null || rules!!.isEmpty()) return ConcurrentHashMap()
        val res = ConcurrentHashMap<String, T>()
        rules!!.forEach { rule -> res[rule.key] = rule }
        return res
    }

    /**
     * Update rules:
     * - if no rules are loaded yet => use argument
     * - if force => replace
     * - otherwise merge by key and override
     * After updating in-memory list, schedule persistence to file.
     */
    fun updateRules(force: Boolean, argument: MutableList<T>?) {
        if (argument == null || argument.isEmpty()) return
        if (rules == null) {
            // The first update stores a copy of the argument, so later changes to the caller's
            // list are not seen here.
            rules = CopyOnWriteArrayList(argument)
        } else if (force) {
            rules!!.clear()
            rules!!.addAll(argument)
        } else {
            // getRuleMap always returns a fresh ConcurrentHashMap, so this cast holds. Rules in
            // the argument override existing ones with the same key. For example, existing [a, b]
            // merged with [b', c] gives a, b', c in map iteration order, not the original list
            // order.
            val map: MutableMap<String, T> = getRuleMap() as MutableMap<String, T>
            argument.forEach { rule -> map[rule.key] = rule }
            rules!!.clear()
            rules!!.addAll(map.values)
        }

        // Persist asynchronously
        scheduleSave(rules!!)
    }

    private fun scheduleSave(privacyRuleList: MutableList<T>) {
        // The live list is passed, so the file gets whatever the list holds when the task runs.
        ruleConfig.executor.scheduleTask(1L) {
            saveToFile(privacyRuleList)
        }
    }

    private fun saveToFile(ruleList: MutableList<T>?) {
        if (cacheFile == null) return
        // An empty list is never written, so the cache keeps its previous content.
        if (ruleList == null || ruleList.isEmpty()) return

        var fos: FileOutputStream? = null
        try {
            val jsonStr = ruleConfig.jsonParser.toJSONString(ruleList)
            if (cacheFile!!.exists()) {
                cacheFile!!.delete()
                cacheFile!!.createNewFile()
            } else {
                cacheFile!!.createNewFile()
            }

            fos = FileOutputStream(cacheFile)
            // toByteArray encodes as UTF-8.
            val bytes = jsonStr.toByteArray()
            fos.write(bytes)
            fos.flush()
        } catch (e: Exception) {
            // ignore
        } finally {
            closeQuietly(fos)
        }
    }

    private fun loadFromAssets(context: Context) {
        try {
            // A missing or unreadable asset leaves rules unchanged.
            this.rules = readRules(context.assets.open(ruleConfig.assetsRulesFile))
        } catch (e: IOException) {
            // ignore
        }
    }

    fun parseRules(rulesJsonStr: String): MutableList<T> {
        var res: MutableList<T> = mutableListOf()
        // Malformed JSON gives an empty list instead of throwing.
        try { res = ruleConfig.jsonParser.parseArray(rulesJsonStr, ruleConfig.ruleItemClass).toMutableList() } catch (_: Exception) { }
        return res
    }

    private fun readRules(`is`: InputStream): MutableList<T> {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(`is`))
            val result = StringBuilder()
            var line: String?
            while ((reader.readLine().also { line = it }) != null) {
                // The added newlines are only JSON whitespace, so parsing is unaffected.
                result.append(line).append("\n")
            }
            return ruleConfig.jsonParser.parseArray(result.toString(), ruleConfig.ruleItemClass).toMutableList()
        } catch (e: Exception) {
            return mutableListOf()
        } finally {
            closeQuietly(reader)
            // Closing the reader already closes the stream; the second close is harmless because
            // failures are ignored.
            closeQuietly(`is`)
        }
    }

    private fun closeQuietly(closeable: Closeable?) {
        if (closeable == null) return
        try {
            closeable.close()
        } catch (_: IOException) {
        }
    }

}
