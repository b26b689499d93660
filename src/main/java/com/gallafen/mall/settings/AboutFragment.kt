/*
 * Shows an about screen with version and build labels, a back icon on the toolbar, and rows for
 * upgrade, privacy and legal pages. initView runs from onInitView and sets the fragment itself as
 * the click listener for the three rows, so their taps reach onClick and are routed by view id.
 * The ICP record label and the toolbar icon use their own lambdas instead.
 */
package com.gallafen.mall.settings

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.backpress.BackPressHelper
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.upgrade.api.IUpgradeService
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.hotpatch.InstantPatchVersion
import com.taobao.orange.OrangeConfig
import app.common.BundleBuilder2
import appinfo.AppInfo
import nav.PageRouter
import app.navigation.NavigationPageTypes

class AboutFragment : BaseBizRootViewFragment() {

    var appIconClickTimes = 0

    override fun getContentLayout(): Int {
        return SharePlatform.aboutLayout
    }

    override fun getBizLogPageName(): String {
        return "about"
    }

    override fun getPageBgColor(): Int {
        return resources.getColor(DialogLayout.pageBackground)
    }

    override fun onInitView(view: View) {
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initView(view: View) {
        requireView().findViewById<TextView>(ApkInstaller.versionText).text = "V9.48.1"
        // Suffix with the applied hotpatch version, if any
        val patchVersion = InstantPatchVersion.getVersion()
        // A patch version of 3 gives "-3", so the build label ends in "-9481-3"; zero or a
        // negative value leaves it at "-9481".
        val version =
                if (patchVersion > 0) "-$patchVersion" else ""
        requireView().findViewById<TextView>(ApkInstaller.buildInfoText).text =
                AppInfo.versionPrefix + "-9481" + version
        requireView().findViewById<LinearLayout>(ApkInstaller.upgradeItem).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ApkInstaller.privacyItem).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ApkInstaller.legalItem).setOnClickListener(this)
        // The back icon and toolbar background are set only while a Context is available, because
        // ItemIcon is built from it.
        context?.let {
            requireView().findViewById<Toolbar>(ApkInstaller.toolbar).addItem(ItemIcon(
                    it,
                    ApiRegistry.backIcon
            ) {
                BackPressHelper.tryGoBack()
            })
            requireView().findViewById<Toolbar>(ApkInstaller.toolbar)
                .setBackgroundResource(DialogLayout.pageBackground)
        }
        // The ?. means no listener is set when the layout has no view with this id.
        requireView().findViewById<TextView>(ApkInstaller.icpRecordText)?.setOnClickListener {
            Navigation.jumpTo("https://beian.miit.gov.cn/", null)
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // The base class still sees a null view, but the dispatch below is skipped.
        view ?: return
        when (view.id) {
            ApkInstaller.upgradeItem -> {
                // If no IUpgradeService is registered, the ?. makes this tap do nothing.
                ServiceLocator.getService(IUpgradeService::class.java)
                    ?.checkUpgrade(activity, null, true)
            }
            ApkInstaller.privacyItem -> {
                PageRouter.getPrivacyPage().jumpTo()
            }
            ApkInstaller.legalItem -> {
                // Reads the "legal" key of the "h5_urls" remote config group with "" as the
                // default, so a missing or empty value falls back to the built-in URL below.
                val url = OrangeConfig.getInstance()
                    .getConfig("h5_urls", "legal", "")
                NavigationPageTypes.getBrowserPage()
                    .jumpTo(BundleBuilder2().putString(
                        "url", if (TextUtils.isEmpty(url)) {
                            "https://docs.example/legal/index"
                        } else {
                            url
                        }
                    )
                        .putString("title", "法律文件")
                        .putBoolean("fullscreen", false)
                        .putBoolean("refresh", false).bundle)
            }
        }
    }
}
