/*
 * Keeps the app's time-limited skin in sync and publishes it through skinInfoLiveData.
 * checkSkinConfig applies the config stored in local storage and can also ask AppSkinRepository
 * for the remote config. If the remote versionId is higher, the zip is downloaded into the cache,
 * older version folders are deleted and the zip is unpacked into a per-version folder. The config
 * is then stored and applied. Applying reads config.json from that folder, keeps only files that
 * exist and colors that parse, and posts the result, or posts null outside the online/offline
 * window.
 */
package com.gallafen.mall.viewmodel

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.LottieCompositionFactory
import com.alibaba.fastjson.JSON
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.bean.response.SkinConfig
import com.gallafen.mall.bean.response.SkinInfo
import com.gallafen.mall.downloader.Downloader
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.repository.AppSkinRepository
import com.gallafen.mall.utils.ZipExtractor
import com.gallafen.mall.utils.globalCatch
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import AppLog.Logger3
import app.pullup.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import download.DownloadItem
import download.DownloadListener
import download.DownloadRequest
import java.io.File
import java.io.FileInputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Date

class AppSkinViewModel : ViewModel() {
    companion object {
        private const val TAG = "AppSkinViewModel"
        /**
         * Holds the JSON of the last SkinConfig whose package was downloaded and unpacked; it is
         * written only in the download completion callback.
         */
        private const val SP_REMOTE_SKIN_CONFIG_KEY = "sp_remote_skin_config_key"
        private const val SKIN_PATH = "skin"
        /**
         * Descriptor read from the root of each unpacked skin folder; its file fields are names
         * relative to that folder.
         */
        private const val SKIN_INFO_FILE_NAME = "config.json"
        /**
         * Joined with the versionId, so version 5 unpacks to <cacheDir>/skin/localSkin_5.
         */
        private const val SKIN_FOLDER_PATH = "localSkin"

        /**
         * The tab animation at index 2 is parsed into Lottie's cache under the key
         * tab_lottie_cache_2.
         */
        const val TAB_LOTTIE_CACHE_KEY_PREFIX = "tab_lottie_cache_"
    }

    private val repository by lazy {
        AppSkinRepository()
    }

    /**
     * The applied skin, where null means the default skin; it is written with postValue because
     * every caller runs on Dispatchers.IO.
     */
    private val _skinInfoLiveData = MutableLiveData<SkinInfo?>()
    val skinInfoLiveData: MutableLiveData<SkinInfo?>
        get() = _skinInfoLiveData


    /**
     * Returns the string unchanged when Color.parseColor accepts it, for example "#FF0000"; empty,
     * null or unparseable values become null.
     */
    private fun checkColor(color: String?): String? {
        if (color.isNullOrEmpty()) {
            return null
        }
        try {
            Color.parseColor(color)
            return color
        } catch (ignore: Exception) {
            Logger3.i("$TAG, checkColor, error: ${ignore.message}")
            return null
        }
    }

    /**
     * Resolves background against the skin folder and returns the path only when it names an
     * existing regular file; null, empty, directories and paths that throw while resolving all
     * give null.
     */
    private fun checkFile(skinInfoLocalPath: String, background: String?): String? {
        if (background.isNullOrEmpty()) {
            return null
        }
        try {
            val backgroundPath = Paths.get(skinInfoLocalPath, background)
            if (!Files.exists(backgroundPath) || !Files.isRegularFile(backgroundPath)) {
                return null
            }
            return backgroundPath.toString()
        } catch (ignore: Exception) {
            Logger3.i("$TAG, checkFile, error: ${ignore.message}")
            return null
        }
    }

    /**
     * Applies one config and returns quietly on null, which is what a failed parse of the stored
     * JSON passes in. Read or parse failures leave the current value in skinInfoLiveData
     * untouched.
     */
    private fun checkSkinConfigInternal(skinConfig: SkinConfig?) {
        if (skinConfig == null) {
            return
        }
        Logger3.i("$TAG, checkSkinConfig, skinConfig: $skinConfig")
        val currentDateTime = Date()
        val oldSkinInfo = _skinInfoLiveData.value
        // Outside the online/offline window the default skin is used
        if (currentDateTime.after(skinConfig.offlineTime_2) || currentDateTime.before(skinConfig.onlineTime_2)) {
            Logger3.i("$TAG, checkSkinConfig, 未到生效时间，使用默认皮肤")
            statSkin("skin_not_valid", mapOf("k2" to skinConfig.toString()))
            // Posts null only when a skin is currently shown, so repeated checks outside the
            // window don't notify observers again.
            if (oldSkinInfo != null) {
                _skinInfoLiveData.postValue(null)
            }
            return
        } else {
            Logger3.i("$TAG, checkSkinConfig, 已到生效时间，构建资源包信息")
            statSkin("start_patch_skin", mapOf("k2" to skinConfig.toString()))
            // Reads the folder of this config's versionId; if that version was never unpacked,
            // nothing is posted and the previous skin stays.
            val skinConfigPath: Path = getSkinInfoFilePath(skinConfig.versionId)
            if (Files.exists(skinConfigPath) && Files.isRegularFile(skinConfigPath)) {
                Logger3.i("$TAG, checkSkinConfig, skinConfigPath exists")
                try {
                    val content = Files.readAllBytes(skinConfigPath)
                    val skinInfo = JSON.parseObject<SkinInfo>(String(content), SkinInfo::class.java)
                    if (skinInfo != null) {
                        Logger3.i("$TAG, checkSkinConfig, skinInfo: $skinInfo")
                        // The parsed descriptor still holds relative names; checkSkinInfo turns
                        // them into absolute paths before anything is published.
                        val pathSkin = checkSkinInfo(getLocalSkinFilPath(skinConfig.versionId), skinInfo)
                        Logger3.i("$TAG, checkSkinConfig, path skin: $pathSkin")
                        // Compared with !=, so posting is skipped when the rebuilt skin equals the
                        // one already held.
                        if (oldSkinInfo != pathSkin) {
                            _skinInfoLiveData.postValue(pathSkin)
                        }
                    } else {
                        Logger3.i("$TAG, checkSkinConfig, skinInfo is null")
                        statSkin("skin_info_null")
                    }
                } catch (e: Exception) {
                    Logger3.i("$TAG, checkSkinConfig, skinInfo parse error: ${e.message}")
                    statSkin("skin_info_parse_error", mapOf("message" to e.message))
                }
            } else {
                Logger3.i("$TAG, checkSkinConfig, skinConfigPath is not exists")
                statSkin("skin_path_not_exists")
            }
        }
    }

    // Resolves the skin's resource files against the unpacked folder and drops invalid colors
    private fun checkSkinInfo(skinInfoPath: Path, skinInfo: SkinInfo): SkinInfo {
        val skinInfoLocalPath = skinInfoPath.toString()
        // Builds a new SkinInfo instead of changing the parsed one; every section object is
        // created even when missing from the descriptor, so observers get sections whose invalid
        // fields are null.
        return SkinInfo().apply {
            val indexTopPath = SkinInfo.IndexTop()
            indexTopPath.background = checkFile(skinInfoLocalPath, skinInfo.indexTop?.background)
            indexTopPath.slogan = checkFile(skinInfoLocalPath, skinInfo.indexTop?.slogan)
            indexTopPath.sloganNew = checkFile(skinInfoLocalPath, skinInfo.indexTop?.sloganNew)
            this.indexTop = indexTopPath

            val indexSearchPath = SkinInfo.IndexSearch()
            indexSearchPath.icon = checkFile(skinInfoLocalPath, skinInfo.indexSearch?.icon)
            indexSearchPath.backgroundColor = checkColor(skinInfo.indexSearch?.backgroundColor)
            indexSearchPath.textColor = checkColor(skinInfo.indexSearch?.textColor)
            indexSearchPath.borderColor = checkColor(skinInfo.indexSearch?.borderColor)
            indexSearchPath.buttonColor = checkColor(skinInfo.indexSearch?.buttonColor)
            indexSearchPath.buttonTextColor = checkColor(skinInfo.indexSearch?.buttonTextColor)
            this.indexSearch = indexSearchPath

            val loginTipsPath = SkinInfo.LoginTips()
            loginTipsPath.icon = checkFile(skinInfoLocalPath, skinInfo.loginTips?.icon)
            this.loginTips = loginTipsPath

            val tabPath = SkinInfo.Tab()
            tabPath.textColor = checkColor(skinInfo.tab?.textColor)
            tabPath.textColorSelect = checkColor(skinInfo.tab?.textColorSelect)
            tabPath.tabBackgroundColor = checkColor(skinInfo.tab?.tabBackgroundColor)
            val tabItems = mutableListOf<SkinInfo.TabItem>()
            // Adds one item per source tab, even when its files are missing, so the list index
            // still matches the tab position and the Lottie cache key.
            skinInfo.tab?.tabs?.forEachIndexed { index, tabItem ->
                val tabItemPath = SkinInfo.TabItem()
                tabItemPath.icon = checkFile(skinInfoLocalPath, tabItem.icon)
                val checkAnimSelectedFile = checkFile(skinInfoLocalPath, tabItem.iconAnimSelected)
                checkAnimSelectedFile?.let {
                    try {
                        // Starts Lottie parsing of the selected-state animation under a key made
                        // from the tab index; if opening the file throws, the error is logged and
                        // the path is still assigned below.
                        LottieCompositionFactory.fromJsonInputStream(
                            FileInputStream(checkAnimSelectedFile),
                            TAB_LOTTIE_CACHE_KEY_PREFIX + index
                        )
                    } catch (e: Exception) {
                        Logger3.e(e)
                    }
                }
                tabItemPath.iconAnimSelected = checkAnimSelectedFile
                tabItemPath.iconSelected = checkFile(skinInfoLocalPath, tabItem.iconSelected)
                tabItems.add(tabItemPath)
            }
            tabPath.tabs = tabItems
            this.tab = tabPath
        }
    }


    /**
     * The download target folder, <cacheDir>/skin; skin.zip is saved here, and the unpacked
     * versions live in its subfolders.
     */
    private fun getLocalSkinDownloadPath(): Path {
        val downloadPath = DiablobaseApp.getInstance().applicationContext.cacheDir.path
        return Paths.get(downloadPath, SKIN_PATH)
    }

    private fun getLocalSkinFilPath(version: Int): Path {
        val downloadPath = DiablobaseApp.getInstance().applicationContext.cacheDir.path
        return Paths.get(downloadPath, SKIN_PATH, "${SKIN_FOLDER_PATH}_${version}")
    }

    /**
     * For version 7 this is <cacheDir>/skin/localSkin_7/config.json.
     */
    private fun getSkinInfoFilePath(version: Int): Path {
        val downloadPath = DiablobaseApp.getInstance().applicationContext.cacheDir.path
        return Paths.get(downloadPath, SKIN_PATH, "${SKIN_FOLDER_PATH}_${version}", SKIN_INFO_FILE_NAME)
    }

    /**
     * Queues skin.zip with the config's URL, MD5 and size, at priority 7 and silent. onDone runs
     * only after a successful unzip.
     */
    private fun startDownloadPkg(localVersion: Int?, skinConfig: SkinConfig, onDone: () -> Unit) {
        val request = DownloadRequest().apply {
            config.apply {
                setName("skin_pkg")
                setPriority(7)
                setSavePath(getLocalSkinDownloadPath().toString())
                setSilent(true)
            }

            val item = DownloadItem().apply {
                setUrl(skinConfig.pkgUrl)
                setMd5(skinConfig.pkgMd5)
                setFileName("skin.zip")
                setSize(skinConfig.pkgSize)
            }
            items.add(item)
        }

        val downloadListener = object : DownloadListener {
            override fun onDownloadError(url: String?, errorCode: Int, msg: String?) {
                statSkin("download_error", mapOf("code" to errorCode.toString(), "message" to msg))
                Logger3.i("$TAG, startDownloadPkg onDownloadError url: $url, errorCode: $errorCode, msg: $msg")
            }

            override fun onDownloadFinish(url: String?, filePath: String?) {
                Logger3.i("$TAG, startDownloadPkg onDownloadFinish url: $url, filePath: $filePath")
                // The previous version's folder is deleted before unpacking, so only the newest
                // version stays in the cache.
                val oldSkinPath = localVersion?.run {
                    getLocalSkinFilPath(localVersion)
                }
                val newSkinPath = getLocalSkinFilPath(skinConfig.versionId)
                try {
                    if (oldSkinPath != null && Files.exists(oldSkinPath)) {
                        val result = File(oldSkinPath.toString()).deleteRecursively()
                        Logger3.i("$TAG, startDownloadPkg onDownloadFinish, delete old skin result: $result")
                    }

                    // Clearing an existing folder of the same version means the unpacked folder
                    // holds only files from this archive.
                    if (Files.exists(newSkinPath)) {
                        val result = File(newSkinPath.toString()).deleteRecursively()
                        Logger3.i("$TAG, startDownloadPkg onDownloadFinish, delete new skin result: $result")
                    }
                    // When no file path comes back, nothing is unpacked and onDone is skipped. The
                    // config is then not stored, so the next remote check downloads it again.
                    if (filePath != null) {
                        Logger3.i("$TAG, startDownloadPkg onDownloadFinish, unzip skin")
                        ZipExtractor.unzipTo(File(filePath), newSkinPath)
                        onDone.invoke()
                    }
                } catch (e: Exception) {
                    Logger3.e(e)
                }
            }

            override fun onDownloadProgress(progress: Int) {
                Logger3.i("$TAG, startDownloadPkg onDownloadProgress : $progress")
            }

            override fun onDownloadStateChange(url: String?, isDownloading: Boolean) {
                Logger3.i("$TAG, startDownloadPkg onDownloadStateChange url: $url, isDownloading: $isDownloading")
            }

            override fun onFinish(allSuccess: Boolean) {
                Logger3.i("$TAG, startDownloadPkg onFinish allSuccess: $allSuccess")
            }
        }
        Downloader.init(DiablobaseApp.getInstance().applicationContext)
        val code = Downloader.getInstance().download(request, downloadListener)
        Logger3.i("$TAG, startDownloadPkg code: $code")
    }


    /**
     * Sends one tech log event to "app_skin", with the step under k1 plus any extra arguments.
     */
    private fun statSkin(step: String, args: Map<String, String?>? = null) {
        BizLogBuilder.createTech("app_skin").addArg("k1", step).addArgs(args).commit2()
    }

    /**
     * Collects the remote config on the IO dispatcher. Stream errors are handled by globalCatch
     * and Failure results are only logged, so the current skin is kept in both cases.
     */
    private fun checkRemoteSkinConfig(localSkinConfig: SkinConfig?) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.getResourcePkg().onStart {
                Logger3.i("$TAG, start checkRemoteSkinConfig")
            }.globalCatch { e ->
                Logger3.i("$TAG, checkRemoteSkinConfig, code: ${e.errorCode} msg: ${e.message}")
            }.collectLatest {
                when (it) {
                    is Result2.Success -> {
                        val skinConfig = it.value
                        Logger3.i("$TAG, checkRemoteSkinConfig success, skinConfig: $skinConfig")
                        // A download starts only when nothing is stored or the remote versionId is
                        // higher. Local 3 against remote 4 downloads; local 4 against remote 4, or
                        // remote 3, is skipped.
                        if (localSkinConfig != null && localSkinConfig.versionId >= skinConfig.versionId) {
                            Logger3.i("$TAG, checkSkinConfig, not need to download")
                        } else {
                            val localSkinVersion = localSkinConfig?.versionId
                            val remoteSkinVersion = skinConfig.versionId
                            Logger3.i(
                                "$TAG, need to download new skin config, localSkinVersion: $localSkinVersion, remoteSkinVersion: $remoteSkinVersion"
                            )
                            statSkin("start_download_new", mapOf("k2" to skinConfig.toString()))
                            startDownloadPkg(
                                localSkinConfig?.versionId,
                                skinConfig,
                                {
                                    statSkin("download_done", mapOf("version" to skinConfig.versionId.toString()))
                                    // Stored only after a successful unpack, so a config whose
                                    // package never unpacked is fetched again on the next remote
                                    // check.
                                    DiablobaseLocalStorage.getInstance().put(SP_REMOTE_SKIN_CONFIG_KEY, JSON.toJSONString(skinConfig))
                                    try {
                                        // Applies the new config right away; it is posted only if
                                        // the current time falls inside its window.
                                        checkSkinConfigInternal(skinConfig)
                                    } catch (e: Exception) {
                                        Logger3.e(e)
                                    }
                                }
                            )
                        }
                    }

                    is Result2.Failure -> {
                        it.throwable.let { e ->
                            if (e is DataException) {
                                Logger3.i("$TAG, checkRemoteSkinConfig, code: ${e.errorCode} msg: ${e.message}")
                            } else {
                                Logger3.i("$TAG, checkRemoteSkinConfig, msg: ${e.message}")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The entry point. Inside one IO coroutine, the stored config is parsed first, and then the
     * local apply and the optional remote check run as concurrent child coroutines. The remote
     * check compares against the stored config as parsed here.
     */
    fun checkSkinConfig(checkRemote: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val remoteConfig = DiablobaseLocalStorage.getInstance().getString(SP_REMOTE_SKIN_CONFIG_KEY)
            var localSkinConfig: SkinConfig? = null
            // With nothing stored, no local apply runs and localSkinConfig stays null, so any
            // remote config leads to a download.
            if (remoteConfig != null) {
                Logger3.i("$TAG, checkSkinConfig, remoteConfig: $remoteConfig")
                localSkinConfig = try {
                    JSON.parseObject(remoteConfig, SkinConfig::class.java)
                } catch (e: Exception) {
                    Logger3.i("$TAG, checkSkinConfig, remoteConfig parse error: ${e.message}")
                    statSkin("start_local_check_error", mapOf("message" to e.message))
                    null
                }
                // Launched even after a parse failure; it then passes null, which
                // checkSkinConfigInternal ignores.
                launch {
                    try {
                        statSkin("start_local_check", mapOf("k2" to localSkinConfig.toString()))
                        checkSkinConfigInternal(localSkinConfig)
                    } catch (e: Exception) {
                        Logger3.e(e)
                    }
                }
            }

            if (checkRemote) {
                launch {
                    checkRemoteSkinConfig(localSkinConfig)
                }
            }
        }
    }

}
