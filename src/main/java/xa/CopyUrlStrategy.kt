package xa

import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

/**
 * Keeps a value under a key in a named store, one local-storage table a store name.
 */
class CopyUrlStrategy private constructor() {

    fun save(space: String, key: String, value: String) {
        DiablobaseLocalStorage.getInstance(space).put(key, value)
    }

    companion object {
        @JvmStatic
        val instance = CopyUrlStrategy()
    }
}
