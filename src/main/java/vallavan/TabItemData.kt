package vallavan

import android.os.Bundle

/**
 * One tab of the index page's bottom bar: its key, the fragment it opens, its title and Lottie
 * icon, and the skin (colours and a downloaded selected-state animation) applied over them.
 * Built with make() and the chained setters; type 1 and 2 tabs need a signed-in user.
 */
class TabItemData private constructor() {

    var tabName: String? = null
        private set
    var className: String? = null
        private set
    var title: String? = null
        private set
    /** The selected-state animation shipped in assets. */
    var lottieAssetName: String? = null
        private set
    private var pageCode: String? = null
    private var type = 0
    private var filter: (() -> Int)? = null
    var bundle: Bundle? = null

    var badgeCount = 0
    val msgCount: Int
        get() = badgeCount
    var showHot = false

    var skinApplied = false
    var textColor: Int? = null
    var textColorSelect: Int? = null
    var icon: String? = null
    var iconSelected: String? = null
    /** Local file of the skin's selected-state animation; a new one makes the holders reload. */
    var iconAnimSelected: String? = null
        set(value) {
            if (field != value) {
                forceRefreshAnim = true
                needReloadAnim = true
            }
            field = value
        }
    var forceRefreshAnim = false
    var needReloadAnim = false

    /** The spm page code of the tab; the key where no page code is set. */
    val spmId: String?
        get() = pageCode ?: tabName

    val selectedAnimIconFromFile: String?
        get() = iconAnimSelected

    fun getLottieFilePath(): String? = iconAnimSelected

    fun getType(): Int = type

    fun getSelectedTitle(): String? = title

    fun getSelectedTitleColor(): Int? = textColorSelect

    fun getNormalTitleColor(): Int? = textColor

    fun setKey(key: String) = apply { tabName = key }

    fun setClassName(className: String) = apply { this.className = className }

    fun setType(type: Int) = apply { this.type = type }

    fun setTitle(title: String) = apply { this.title = title }

    fun setLottieJson(assetName: String) = apply { lottieAssetName = assetName }

    fun setPageCode(pageCode: String) = apply { this.pageCode = pageCode }

    fun setFilter(filter: () -> Int) = apply { this.filter = filter }

    companion object {
        @JvmStatic
        fun make(): TabItemData = TabItemData()
    }
}
