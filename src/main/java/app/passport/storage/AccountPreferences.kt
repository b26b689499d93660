/*
 * Keeps account and login state in the shared DiablobaseLocalStorage preferences, with one fixed
 * key per setting; the SIM login flag and the user info get a key per phone or passport id by
 * appending that argument. Flags and timestamps use the native boolean, long and string accessors,
 * while response DTOs are written as fastjson JSON strings and parsed back into their class on
 * read. Each typed getter and setter switches on a KClass fixed to the stored type, so exactly one
 * branch runs, and a try/catch turns a failed read into null or a default and drops a failed
 * write. A getter and its setter are tied only by the literal key string, so any key change must
 * be made in both.
 */
package app.passport.storage

import com.alibaba.fastjson.JSON
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.SimLoginConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO
import kotlin.reflect.KClass

/**
 * Holds no fields: every method fetches the preferences from DiablobaseLocalStorage.getInstance()
 * on each call, so any number of instances read and write the same store.
 */
class AccountPreferences {
    /**
     * 设置安全保护默认配置
     */
    fun setGlobalPassportControlDefault(defaultValue: Int) {
        // The Int is stored as its decimal text, so 1 is saved as "1", and a reader must fetch
        // this key as a string and parse it.
        DiablobaseLocalStorage.getInstance().preferences.putString("passport_account_switch_global_passport_control_default", defaultValue.toString())
    }

    /**
     * 获取安全截屏标识
     */
    fun isWindowSecure(): Boolean {
        // Defaults to true, so secure mode is reported as on until setWindowSecure stores an
        // explicit value.
        return DiablobaseLocalStorage.getInstance().preferences.getBoolean("account_key_window_secure_flag", true)
    }

    /**
     * 设置安全截屏标识
     */
    fun setWindowSecure(flag: Boolean) {
        DiablobaseLocalStorage.getInstance().preferences.putBoolean("account_key_window_secure_flag", flag)
    }

    fun getInitTime(): Long {
        // Returns 0 when recordInitTime has never run; otherwise it returns epoch milliseconds.
        return DiablobaseLocalStorage.getInstance().preferences.getLong("account_key_init_time", 0L)
    }

    fun recordInitTime() {
        // Stores wall-clock epoch milliseconds, so the elapsed time since init is
        // System.currentTimeMillis() minus getInitTime().
        DiablobaseLocalStorage.getInstance().preferences.putLong("account_key_init_time", System.currentTimeMillis())
    }

    fun setLastLoginType(loginType: String) {
        DiablobaseLocalStorage.getInstance().preferences.putString("account_key_last_login_type", loginType)
    }

    fun getLastLoginType(): String? {
        // Returns null when no login type has been stored yet.
        return DiablobaseLocalStorage.getInstance().preferences.getString("account_key_last_login_type", null)
    }

    fun enableLocalGray() {
        DiablobaseLocalStorage.getInstance().preferences.putBoolean("account_key_local_gray", true)
    }

    fun isLocalGray(): Boolean {
        // Returns false when the key is absent, so gray is off until enableLocalGray writes true;
        // disableLocalGray writes an explicit false instead of removing the key.
        return DiablobaseLocalStorage.getInstance().preferences.getBoolean("account_key_local_gray", false)
    }

    fun disableLocalGray() {
        DiablobaseLocalStorage.getInstance().preferences.putBoolean("account_key_local_gray", false)
    }

    /**
     * Returns the cached init config parsed from JSON, or null when the key is missing, is empty
     * or fails to parse.
     */
    fun getLoginInitConfig(): AppInitConfigRespDTO? {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        val key = "account_key_login_init_config"
        val clazz: KClass<*> = AppInitConfigRespDTO::class
        var value: AppInitConfigRespDTO? = null
        try {
            // Values of primitive types are stored natively, anything else as JSON
            when (clazz) {
                String::class -> value = preferences.getString(key, null) as? AppInitConfigRespDTO
                Int::class -> value = preferences.getInt(key, 0) as? AppInitConfigRespDTO
                Long::class -> value = preferences.getLong(key, 0L) as? AppInitConfigRespDTO
                Float::class -> value = preferences.getFloat(key, 0f) as? AppInitConfigRespDTO
                Boolean::class -> value = preferences.getBoolean(key, false) as? AppInitConfigRespDTO
                else -> {
                    // The empty default means a missing key and a stored empty string both skip
                    // parsing, and null is returned.
                    val string = preferences.getString(key, "")
                    if (!string.isNullOrEmpty()) {
                        // Malformed JSON makes fastjson throw, and the catch below leaves value
                        // null.
                        value = JSON.parseObject(string, AppInitConfigRespDTO::class.java)
                    }
                }
            }
        } catch (e: Exception) {
            // unreadable values are treated as absent
        }
        return value
    }

    /**
     * Overwrites any earlier config with the fastjson serialization that getLoginInitConfig parses
     * back.
     */
    fun setLoginInitConfig(appInitConfigRespDTO: AppInitConfigRespDTO) {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        val key = "account_key_login_init_config"
        val clazz: KClass<*> = AppInitConfigRespDTO::class
        try {
            // clazz is AppInitConfigRespDTO, so the else branch runs and the DTO is written as a
            // JSON string.
            when (clazz) {
                String::class -> preferences.putString(key, appInitConfigRespDTO as String?)
                Int::class -> preferences.putInt(key, appInitConfigRespDTO as Int)
                Long::class -> preferences.putLong(key, appInitConfigRespDTO as Long)
                Float::class -> preferences.putFloat(key, appInitConfigRespDTO as Float)
                Boolean::class -> preferences.putBoolean(key, appInitConfigRespDTO as Boolean)
                else -> preferences.putString(key, JSON.toJSONString(appInitConfigRespDTO))
            }
        } catch (e: Exception) {
            // write failures are ignored
        }
    }

    /**
     * Reads the global finger-login flag, returning false when it was never stored or cannot be
     * read.
     */
    fun getFingerLoginConfig(): Boolean {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        val key = "account_key_finger_login_config"
        val clazz: KClass<*> = Boolean::class
        val defaultValue: Boolean? = false
        var value: Boolean? = null
        try {
            var result: Boolean? = defaultValue
            when (clazz) {
                String::class -> result = preferences.getString(key, defaultValue as? String) as? Boolean
                Int::class -> result = preferences.getInt(key, (defaultValue as? Int) ?: 0) as? Boolean
                Long::class -> result = preferences.getLong(key, (defaultValue as? Long) ?: 0L) as? Boolean
                Float::class -> result = preferences.getFloat(key, (defaultValue as? Float) ?: 0f) as? Boolean
                // clazz is Boolean::class, so this branch runs and a missing key yields false.
                Boolean::class -> result = preferences.getBoolean(key, false)
                else -> {
                    val string = preferences.getString(key, "")
                    if (!string.isNullOrEmpty()) {
                        result = JSON.parseObject(string, Boolean::class.javaObjectType)
                    }
                }
            }
            value = result
        } catch (e: Exception) {
            // unreadable values are treated as absent
        }
        // value stays null only when the read threw, and that case also becomes false.
        return value ?: false
    }

    /**
     * Maps the response to a stored flag: a null DTO stores false, and a DTO whose
     * silentSignAgreement is true stores true.
     */
    fun setFingerLoginConfig(simLoginConfigRespDTO: SimLoginConfigRespDTO?) {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        val key = "account_key_finger_login_config"
        val agreement: Boolean? = if (simLoginConfigRespDTO != null) simLoginConfigRespDTO.silentSignAgreement else false
        val clazz: KClass<*> = Boolean::class
        try {
            when (clazz) {
                String::class -> preferences.putString(key, agreement as String?)
                Int::class -> preferences.putInt(key, agreement as Int)
                Long::class -> preferences.putLong(key, agreement as Long)
                Float::class -> preferences.putFloat(key, agreement as Float)
                // If silentSignAgreement is null, this cast to Boolean throws, the catch swallows
                // it, and the flag stored before is kept.
                Boolean::class -> preferences.putBoolean(key, agreement as Boolean)
                else -> preferences.putString(key, JSON.toJSONString(agreement))
            }
        } catch (e: Exception) {
            // write failures are ignored
        }
    }

    /**
     * The key is suffixed with the phone, so phone "123" reads "account_key_sim_login_config_123",
     * and each number has its own flag with a default of false.
     */
    fun getSimLoginConfig(phone: String): Boolean {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        val key = "account_key_sim_login_config_$phone"
        val clazz: KClass<*> = Boolean::class
        val defaultValue: Boolean? = false
        var value: Boolean? = null
        try {
            var result: Boolean? = defaultValue
            when (clazz) {
                String::class -> result = preferences.getString(key, defaultValue as? String) as? Boolean
                Int::class -> result = preferences.getInt(key, (defaultValue as? Int) ?: 0) as? Boolean
                Long::class -> result = preferences.getLong(key, (defaultValue as? Long) ?: 0L) as? Boolean
                Float::class -> result = preferences.getFloat(key, (defaultValue as? Float) ?: 0f) as? Boolean
                // clazz is Boolean::class, so this branch runs; a missing key gives false, and a
                // thrown read leaves value null, which the return also turns into false.
                Boolean::class -> result = preferences.getBoolean(key, false)
                else -> {
                    val string = preferences.getString(key, "")
                    if (!string.isNullOrEmpty()) {
                        result = JSON.parseObject(string, Boolean::class.javaObjectType)
                    }
                }
            }
            value = result
        } catch (e: Exception) {
            // unreadable values are treated as absent
        }
        return value ?: false
    }

    /**
     * Converts the response the same way as setFingerLoginConfig but writes it under the per-phone
     * key that getSimLoginConfig reads.
     */
    fun setSimLoginConfig(phone: String, simLoginConfigRespDTO: SimLoginConfigRespDTO?) {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        val key = "account_key_sim_login_config_$phone"
        val agreement: Boolean? = if (simLoginConfigRespDTO != null) simLoginConfigRespDTO.silentSignAgreement else false
        val clazz: KClass<*> = Boolean::class
        try {
            when (clazz) {
                String::class -> preferences.putString(key, agreement as String?)
                Int::class -> preferences.putInt(key, agreement as Int)
                Long::class -> preferences.putLong(key, agreement as Long)
                Float::class -> preferences.putFloat(key, agreement as Float)
                // A null silentSignAgreement makes this cast throw, which is swallowed, so the
                // phone's earlier flag stays unchanged.
                Boolean::class -> preferences.putBoolean(key, agreement as Boolean)
                else -> preferences.putString(key, JSON.toJSONString(agreement))
            }
        } catch (e: Exception) {
            // write failures are ignored
        }
    }

    /**
     * The safe call on getInstance() returns null before any key is read when the storage instance
     * is null.
     */
    fun getLoginTicket(): LoginRespDTO? {
        val preferences = DiablobaseLocalStorage.getInstance()?.preferences ?: return null
        val key = "account_key_login_ticket"
        val clazz: KClass<*> = LoginRespDTO::class
        var value: LoginRespDTO? = null
        try {
            when (clazz) {
                String::class -> value = preferences.getString(key, null) as? LoginRespDTO
                Int::class -> value = preferences.getInt(key, 0) as? LoginRespDTO
                Long::class -> value = preferences.getLong(key, 0L) as? LoginRespDTO
                Float::class -> value = preferences.getFloat(key, 0f) as? LoginRespDTO
                Boolean::class -> value = preferences.getBoolean(key, false) as? LoginRespDTO
                else -> {
                    // An absent or empty ticket skips parsing and returns null; a ticket that
                    // fails to parse also ends as null through the catch.
                    val string = preferences.getString(key, "")
                    if (!string.isNullOrEmpty()) {
                        value = JSON.parseObject(string, LoginRespDTO::class.java)
                    }
                }
            }
        } catch (e: Exception) {
            // unreadable values are treated as absent
        }
        return value
    }

    /**
     * Stores the ticket as JSON and then stamps the current time. The two writes sit in separate
     * try blocks, so a failed ticket write still records the time.
     */
    fun setLoginTicket(loginTicket: LoginRespDTO) {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        val ticketKey = "account_key_login_ticket"
        val ticketClazz: KClass<*> = LoginRespDTO::class
        try {
            when (ticketClazz) {
                String::class -> preferences.putString(ticketKey, loginTicket as String?)
                Int::class -> preferences.putInt(ticketKey, loginTicket as Int)
                Long::class -> preferences.putLong(ticketKey, loginTicket as Long)
                Float::class -> preferences.putFloat(ticketKey, loginTicket as Float)
                Boolean::class -> preferences.putBoolean(ticketKey, loginTicket as Boolean)
                else -> preferences.putString(ticketKey, JSON.toJSONString(loginTicket))
            }
        } catch (e: Exception) {
            // write failures are ignored
        }
        // Fetches the same preferences store again for the timestamp write.
        val timePreferences = DiablobaseLocalStorage.getInstance().preferences
        val timeKey = "account_key_save_login_ticket_time"
        val time: Long = System.currentTimeMillis()
        val timeClazz: KClass<*> = Long::class
        try {
            when (timeClazz) {
                String::class -> timePreferences.putString(timeKey, time as String?)
                Int::class -> timePreferences.putInt(timeKey, time as Int)
                // clazz is Long::class, so this branch runs and stores epoch milliseconds under
                // the key getSaveLoginTicketTime reads.
                Long::class -> timePreferences.putLong(timeKey, time)
                Float::class -> timePreferences.putFloat(timeKey, time as Float)
                Boolean::class -> timePreferences.putBoolean(timeKey, time as Boolean)
                else -> timePreferences.putString(timeKey, JSON.toJSONString(time))
            }
        } catch (e: Exception) {
            // write failures are ignored
        }
    }

    /**
     * Returns the millisecond time of the last setLoginTicket call, or 0 when no ticket has been
     * saved or the read throws.
     */
    fun getSaveLoginTicketTime(): Long {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        val key = "account_key_save_login_ticket_time"
        val clazz: KClass<*> = Long::class
        val defaultValue: Long? = 0L
        var value: Long? = null
        try {
            var result: Long? = defaultValue
            when (clazz) {
                String::class -> result = preferences.getString(key, defaultValue as? String) as? Long
                Int::class -> result = preferences.getInt(key, (defaultValue as? Int) ?: 0) as? Long
                // The Long branch runs, with 0 as the default for a missing key.
                Long::class -> result = preferences.getLong(key, defaultValue ?: 0L)
                Float::class -> result = preferences.getFloat(key, (defaultValue as? Float) ?: 0f) as? Long
                Boolean::class -> result = preferences.getBoolean(key, (defaultValue as? Boolean) ?: false) as? Long
                else -> {
                    val string = preferences.getString(key, "")
                    if (!string.isNullOrEmpty()) {
                        result = JSON.parseObject(string, Long::class.javaObjectType)
                    }
                }
            }
            value = result
        } catch (e: Exception) {
            // unreadable values are treated as absent
        }
        return value ?: 0L
    }

    fun clearLoginTicket(): Boolean {
        // Removes only the ticket key and returns the Boolean result of commit(). The save-time
        // key stays, so getSaveLoginTicketTime keeps returning the last stamp.
        return DiablobaseLocalStorage.getInstance().preferences.remove("account_key_login_ticket").commit()
    }

    fun clearFingerLoginConfig() {
        // Removes the same global key that getFingerLoginConfig and setFingerLoginConfig use;
        // unlike clearLoginTicket, it returns no result.
        DiablobaseLocalStorage.getInstance().preferences.remove("account_key_finger_login_config")
    }

    fun clearSimLoginConfig(phone: String) {
        // Builds the per-phone key in the same way as getSimLoginConfig, so it removes only that
        // phone's flag.
        DiablobaseLocalStorage.getInstance().preferences.remove("account_key_sim_login_config_$phone")
    }

    /**
     * Reads the user info cached for one passport id, so id "42" reads
     * "account_key_login_user_info_42"; it returns null when that key is missing, is empty or
     * fails to parse as JSON.
     */
    fun getUserBasicInfo(passportId: String): QueryUserBasicInfoRespDTO? {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        val key = "account_key_login_user_info_$passportId"
        val clazz: KClass<*> = QueryUserBasicInfoRespDTO::class
        var value: QueryUserBasicInfoRespDTO? = null
        try {
            when (clazz) {
                String::class -> value = preferences.getString(key, null) as? QueryUserBasicInfoRespDTO
                Int::class -> value = preferences.getInt(key, 0) as? QueryUserBasicInfoRespDTO
                Long::class -> value = preferences.getLong(key, 0L) as? QueryUserBasicInfoRespDTO
                Float::class -> value = preferences.getFloat(key, 0f) as? QueryUserBasicInfoRespDTO
                Boolean::class -> value = preferences.getBoolean(key, false) as? QueryUserBasicInfoRespDTO
                else -> {
                    val string = preferences.getString(key, "")
                    if (!string.isNullOrEmpty()) {
                        value = JSON.parseObject(string, QueryUserBasicInfoRespDTO::class.java)
                    }
                }
            }
        } catch (e: Exception) {
            // unreadable values are treated as absent
        }
        return value
    }

    /**
     * Overwrites the JSON cached for this passport id only; entries for other ids keep their
     * values.
     */
    fun setUserBasicInfo(passportId: String, userInfo: QueryUserBasicInfoRespDTO) {
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        val key = "account_key_login_user_info_$passportId"
        val clazz: KClass<*> = QueryUserBasicInfoRespDTO::class
        try {
            when (clazz) {
                String::class -> preferences.putString(key, userInfo as String?)
                Int::class -> preferences.putInt(key, userInfo as Int)
                Long::class -> preferences.putLong(key, userInfo as Long)
                Float::class -> preferences.putFloat(key, userInfo as Float)
                Boolean::class -> preferences.putBoolean(key, userInfo as Boolean)
                else -> preferences.putString(key, JSON.toJSONString(userInfo))
            }
        } catch (e: Exception) {
            // write failures are ignored
        }
    }

    companion object
}
