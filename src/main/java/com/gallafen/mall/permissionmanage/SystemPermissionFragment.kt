/*
 * Lists permission groups with their granted state and lets the user act on each row. A granted
 * row opens the system settings for this app. An ungranted row starts a request through
 * IPermissionService, and PermissionResultCallback calls refreshPermission if it is granted. The
 * permissions list is shared: the adapter is filled from it, and refreshPermission rewrites each
 * item's permit flag before notifying the adapter. onInitView must run first for changes to show,
 * because until then mAdapter is null and only the flags update.
 */
package com.gallafen.mall.permissionmanage

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.permission.api.IPermissionService
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import app.backpress.BackPressHelper
import logging.AppLog

class SystemPermissionFragment : BaseBizRootViewFragment() {

    /**
     * Stays null until onInitView, and stays null after it if no context was attached.
     */
    private var mAdapter: RecyclerViewAdapter<PermissionItem>? = null

    /**
     * The storage entry holds two permissions, so one tap requests both and one check covers both.
     */
    private val permissions = listOf(
        PermissionItem(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),"允许示例商城访问本地文件权限","开启后为你推荐更准确的商品"),
        PermissionItem(arrayOf(Manifest.permission.CAMERA),"允许示例商城获取你的相机权限","开启后可在发布商品等场景中使用拍照上传功能")
    )

    /**
     * Does nothing if the fragment has no activity. If the detail screen cannot be opened, it logs
     * the error and tries the general settings screen.
     */
    private fun goAppSettingDetail() {
        activity?.let {
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", it.packageName, null)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            } catch (e: Exception) {
                AppLog.error(e)
                try {
                    it.startActivity(Intent(Settings.ACTION_SETTINGS))
                } catch (ex: Exception) {
                    // no settings screen available, nothing more to try
                }

            }
        }
    }

    private fun initToolbar() {
        // The same icon is also added invisibly on the right, so the title sits between two items
        // of equal size.
        val iconNormal = DrawableIds.placeholderDrawable
        val itemIconLeft = ItemIcon(context, iconNormal, null)
        val layoutRootView = this.requireView().findViewById<Toolbar>(R.id.toolbar)
        layoutRootView.addItem(ItemIcon(context, iconNormal) { BackPressHelper.tryGoBack() })
            .addItem(ItemSpace(context))
            .addItem(ItemText(context, "系统权限管理"))
            .addItem(ItemSpace(context))
            .addItem(itemIconLeft)
        itemIconLeft.visibility = View.INVISIBLE
        layoutRootView.setBackgroundResource(ColorIds.colorDivider)
    }

    /**
     * Re-reads every item and notifies the adapter at most once, only if some flag changed.
     * Example: storage permit false, both permissions now granted, so permit becomes true and one
     * notifyDataSetChanged follows.
     */
    fun refreshPermission() {
        var isItemChanged = false
        for (permissionItem in permissions) {
            // A missing permission service counts as not granted.
            val isPermissionGrant = ServiceLocator.getService(IPermissionService::class.java)?.isPermissionGranted(requireContext(),*permissionItem.permission) ?: false
            if (isPermissionGrant != permissionItem.permit) {
                permissionItem.permit = isPermissionGrant
                isItemChanged = true
            }
        }
        if (isItemChanged) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onForeground() {
        super.onForeground()
        // Re-checks on return, for example after the user changed permissions in system settings.
        refreshPermission()
    }

    override fun onInitView(view: View) {
        initToolbar()
        val recyclerView = this.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Every row maps to view type 1, the only type registered below.
        val factory = ItemViewHolderFactory<PermissionItem>(converter@ { _, _ ->
            return@converter 1
        })
        factory.add(1, PermissionHolder.getLayout(), PermissionHolder::class.java, object : OnItemClickListener<PermissionItem> {
            override fun onItemClicked(view: View?, observableList: IObservableList<*>?, pos: Int, item: PermissionItem) {
                BizLogBuilder.createClickWithName("click").addArg("btn_name_zh", item.title).commit2()
                // A granted row cannot be requested again here, so it leads to settings instead.
                if (item.permit) {
                    goAppSettingDetail()
                } else {
                    activity?.let { itActivity ->
                        ServiceLocator.getService(IPermissionService::class.java).with(itActivity).setWhetherRetry(true).
                        setOnResultCallback(PermissionResultCallback(this@SystemPermissionFragment)).request(*item.permission)
                    }
                }

            }
        })
        // Without a context no adapter is built, no header is added, and the list is left with a
        // null adapter.
        mAdapter = context?.let { RecyclerViewAdapter<PermissionItem>(it, factory) }
        mAdapter?.addAll(permissions)
        if (mAdapter != null) {
            val headerView = LayoutInflater.from(context).inflate(R.layout.item_system_permission_header, null)
            mAdapter?.headers = listOf(HeaderItem(headerView))
        }
        recyclerView.adapter = mAdapter
    }

    /**
     * This layout must contain the toolbar and recycler_view ids looked up in initToolbar and
     * onInitView.
     */
    override fun getContentLayout(): Int {
        return R.layout.activity_system_permission
    }
}
