/*
 * Builds a developer screen that lists app and device identifiers, one per TextView, and lets the
 * user copy any of them to the clipboard with a long press. The base fragment inflates the layout
 * named by getContentLayout, then onInitView fills every row once from its static helper or
 * service. The fragment keeps no fields: each value is read when the view is built, and the copy
 * helper reads the text back from the view.
 */
package com.gallafen.developers.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.gallafen.base.common.DeviceIdentity
import com.gallafen.base.common.DeviceInfo
import com.gallafen.base.common.OaidProvider
import com.gallafen.base.common.ToastUtil
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.developers.BackgroundIds
import com.gallafen.developers.DevelopersIcons
import com.gallafen.developers.DevelopersIds
import com.gallafen.developers.DevelopersLayouts
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.utils.MetaUtils
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.arch.library.base.util.DeviceUtils
import app.backpress.BackPressHelper
import app.security.SecurityHelper

/**
 * Has no state of its own, so the values shown are only as fresh as the last time onInitView ran.
 */
class AppDeviceFragment : BaseBizRootViewFragment() {
    override fun getContentLayout(): Int {
        return DevelopersLayouts.fragment_app_deviceinfo
    }

    /**
     * Copies whatever the given view shows at the moment of the long press, not the value first
     * loaded, and echoes it in a toast prefixed with the desc label.
     */
    private fun copy(tv: TextView?, desc: String) {
        val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("text", tv?.text.toString())
        cmb.setPrimaryClip(clipData)
        ToastUtil.showToastText("复制${desc}成功: ${tv?.text}")
    }

    /**
     * Every identifier row follows one pattern: find the TextView, set its text, and attach a
     * long-click listener that calls copy with a short label and returns true, which marks the
     * long click as consumed.
     */
    override fun onInitView(view: View) {
        val itemBack =
            ItemIcon(context, DevelopersIcons.common_back) { BackPressHelper.tryGoBack() }
        // Uses the same icon as the back button but has no click action. Setting it INVISIBLE
        // rather than GONE keeps its layout space, so the right side of the toolbar mirrors the
        // width of the back icon.
        val tvRight = ItemIcon(context, DevelopersIcons.common_back, null)
        requireView().findViewById<Toolbar>(DevelopersIds.title).addItem(itemBack)
            .addItem(ItemSpace(context))
            .addItem(ItemText(context, "App设备信息"))
            .addItem(ItemSpace(context))
            .addItem(tvRight)
        // right-hand placeholder icon, kept invisible
        tvRight.visibility = View.INVISIBLE
        // Looks the toolbar up a second time by the same id; the background is applied after the
        // items are added.
        requireView().findViewById<Toolbar>(DevelopersIds.title).setBackgroundResource(BackgroundIds.iv_back)

        val tv_utdid = requireView().findViewById<TextView>(DevelopersIds.tv_utdid)
        tv_utdid?.text = DeviceUtils.getUtdid()
        tv_utdid?.setOnLongClickListener {
            copy(tv_utdid, "utdid")
            true
        }

        val tv_channel_id = requireView().findViewById<TextView>(DevelopersIds.tv_channel_id)
        tv_channel_id?.text = ChannelUtil.getChannelId2()
        tv_channel_id?.setOnLongClickListener {
            copy(tv_channel_id, "channelId")
            true
        }

        val tv_oaid = requireView().findViewById<TextView>(DevelopersIds.tv_oaid)
        tv_oaid?.text = OaidProvider.oaid()
        tv_oaid?.setOnLongClickListener {
            copy(tv_oaid, "oaid")
            true
        }

        val tv_uid = requireView().findViewById<TextView>(DevelopersIds.tv_uid)
        tv_uid?.text = UserLoginHelper.uid
        tv_uid?.setOnLongClickListener {
            copy(tv_uid, "uid")
            true
        }

        val tv_umid = requireView().findViewById<TextView>(DevelopersIds.tv_umid)
        tv_umid?.text = SecurityHelper.getUmidToken2()
        tv_umid?.setOnLongClickListener {
            copy(tv_umid, "umid")
            true
        }

        val tv_session_id = requireView().findViewById<TextView>(DevelopersIds.tv_session_id)
        // The login service comes from the ServiceLocator and may be absent. The safe call then
        // sets a null text, which a TextView shows as empty, and copying it yields an empty
        // string.
        tv_session_id?.text = ServiceLocator.getService(ILoginService::class.java)?.getSessionId()
        tv_session_id?.setOnLongClickListener {
            copy(tv_session_id, "jymsessionId")
            true
        }

        val tv_version_code = requireView().findViewById<TextView>(DevelopersIds.tv_version_code)
        // The version code and name below are fixed literals set in this method, not values read
        // from the installed package.
        tv_version_code?.text = "9461"
        tv_version_code?.setOnLongClickListener {
            copy(tv_version_code, "versionCode")
            true
        }

        val tv_version_name = requireView().findViewById<TextView>(DevelopersIds.tv_version_name)
        tv_version_name?.text = "9.46.1"
        tv_version_name?.setOnLongClickListener {
            copy(tv_version_name, "versionName")
            true
        }

        val tv_uuid = requireView().findViewById<TextView>(DevelopersIds.tv_uuid)
        tv_uuid?.text = DeviceIdentity.getUuid()
        tv_uuid?.setOnLongClickListener {
            copy(tv_uuid, "uuid")
            true
        }

        val tv_imei = requireView().findViewById<TextView>(DevelopersIds.tv_imei)
        // The IMEI and IMSI come straight from the DeviceInfo helpers, and whatever string they
        // return is shown unchanged.
        tv_imei?.text = DeviceInfo.imei()
        tv_imei?.setOnLongClickListener {
            copy(tv_imei, "imei")
            true
        }

        val tv_imsi = requireView().findViewById<TextView>(DevelopersIds.tv_imsi)
        tv_imsi?.text = DeviceInfo.imsi()
        tv_imsi?.setOnLongClickListener {
            copy(tv_imsi, "imsi")
            true
        }

        val tv_meta = requireView().findViewById<TextView>(DevelopersIds.tv_meta)
        tv_meta?.text = MetaUtils.meta()
        tv_meta?.setOnLongClickListener {
            copy(tv_meta, "jym_meta")
            true
        }
    }

    /**
     * Adds nothing beyond the base class. The listeners belong to views that are discarded with
     * the view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
