/*
 * Caches one JSON object per file name in memory, loaded on first use from the local storage
 * instance named ability_storage_ plus the file name under its "data" entry; a put writes the
 * whole object back there only when the d_2.c call returns true.
 */
package app.ability.storage

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.taobao.android.abilitykit.utils.d_2
import java.util.LinkedHashMap

object AbilityStorage {
    private val cache = LinkedHashMap<String, JSONObject>()

    @JvmStatic
    fun getValue(ctx: Context, fileName: String, key: String): Any? {
        loadFile(ctx, fileName)
        return d_2.b(key, cache[fileName]!!)
    }

    @JvmStatic
    fun putValue(ctx: Context, fileName: String, key: String, value: Any?) {
        loadFile(ctx, fileName)
        if (d_2.c(key, cache[fileName]!!, value)) {
            DiablobaseLocalStorage
                .getInstance("ability_storage_$fileName")
                .put("data", cache[fileName]!!.toJSONString())
        }
    }

    @JvmStatic
    private fun loadFile(ctx: Context, fileName: String) {
        // Each name is loaded only once, so later calls never reread storage.
        if (cache.containsKey(fileName)) return
        cache[fileName] = try {
            JSON.parseObject(
                DiablobaseLocalStorage
                    .getInstance("ability_storage_$fileName")
                    .getString("data")
            ) ?: JSONObject()
        } catch (e: Exception) {
            // Unparsable stored data starts the file as an empty object.
            JSONObject()
        }
    }
}
