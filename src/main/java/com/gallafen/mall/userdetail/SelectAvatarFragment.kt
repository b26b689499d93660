/*
 * A screen that shows a three-column grid of avatar URLs from the login service and returns the
 * chosen URL as the fragment result. The current choice lives in currentAvatar, which is read from
 * saved state or from the arguments and written back in onSaveInstanceState. When the list loads,
 * buildAvatarList marks the entry equal to currentAvatar as selected. A tap moves the selection
 * and updates currentAvatar, and confirm puts currentAvatar into the result bundle and closes the
 * page.
 */
package com.gallafen.mall.userdetail

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.backpress.BackPressHelper
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.base.uikit.widget.StateView
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.callback.SimpleCallback
import com.gallafen.mall.usercenter.UserCenterDrawables
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.usercenter.UserCenterResIds
import com.gallafen.mall.userdetail.adapter.AvatarAdapter
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class SelectAvatarFragment : BaseDataFragment() {

    private var currentAvatar: String? = null

    /**
     * The selected flag is changed in place on items the adapter already holds. Because of that,
     * the click handler notifies changed positions itself rather than submitting a new list.
     */
    class AvatarItem(val avatarUrl: String) {
        var selected: Boolean = false

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as AvatarItem
            if (avatarUrl != other.avatarUrl) return false
            return selected == other.selected
        }

        override fun hashCode(): Int {
            // Both fields feed the hash, just as both are compared in equals, so equal items
            // always hash alike.
            return avatarUrl.hashCode() * 31 + selected.hashCode()
        }
    }

    private var adapter: AvatarAdapter? = null

    companion object {
        /**
         * The same key is used for the arguments, the saved state and the result bundle.
         */
        const val PARAMS_CURRENT_AVATAR = "currentAvatar"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over the fragment arguments
        val bundle = savedInstanceState ?: bundleArguments
        currentAvatar = bundle?.getString(PARAMS_CURRENT_AVATAR)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PARAMS_CURRENT_AVATAR, currentAvatar)
    }

    override fun getContentLayout(): Int {
        return UserCenterLayouts.fragmentSelectAvatar
    }

    override fun onInitView(view: View) {
        requireView().findViewById<Toolbar>(UserCenterIds.toolbar)
            .addItem(ItemIcon(context, UserCenterDrawables.backIcon) {
                BackPressHelper.tryGoBack()
            })
            .addItem(ItemSpace(context))
            .addItem(ItemText(context, "选择头像"))
            .addItem(ItemSpace(context))
            .addItem(ItemIcon(context, 0, null))

        requireView().findViewById<Toolbar>(UserCenterIds.toolbar)
            .setBackgroundResource(UserCenterResIds.toolbarBackground)

        val recyclerView = requireView().findViewById<RecyclerView>(UserCenterIds.avatarList)
        recyclerView?.run {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(requireContext(), 3)
            // A tap on an item that is already selected does nothing. Otherwise one pass clears
            // every selected item and selects each item whose URL matches. For example, if index 2
            // is selected and index 5 is tapped, both flags flip and the set becomes {2, 5}.
            this@SelectAvatarFragment.adapter = AvatarAdapter { _, avatarItem ->
                if (avatarItem.selected) {
                    return@AvatarAdapter
                }
                this@SelectAvatarFragment.adapter?.currentList?.run {
                    val shouldUpdateIndexes = mutableSetOf<Int>()
                    forEachIndexed { index, item ->
                        if (item.selected) {
                            // 需要把已经处于选中状态的头像变为非选中
                            item.selected = false
                            shouldUpdateIndexes.add(index)
                        } else if (item.avatarUrl == avatarItem.avatarUrl) {
                            // 选中目标item
                            item.selected = true
                            currentAvatar = avatarItem.avatarUrl
                            shouldUpdateIndexes.add(index)
                            // 状态改变后一定是可用的
                            this@SelectAvatarFragment.view
                                ?.findViewById<AppCompatTextView>(UserCenterIds.confirm)?.isEnabled =
                                true
                        }
                    }
                    // Each touched position is redrawn once. The set keeps an index from being
                    // notified twice.
                    shouldUpdateIndexes.forEach {
                        this@SelectAvatarFragment.adapter?.notifyItemChanged(it)
                    }
                }
            }
            // The adapter is built before the list loads, so the later submitList call in the
            // success callback has a target.
            adapter = this@SelectAvatarFragment.adapter
        }

        // When the arguments supplied a non-empty avatar, confirm starts enabled. A null or empty
        // value keeps it disabled until the user taps an item.
        requireView().findViewById<AppCompatTextView>(UserCenterIds.confirm)
            ?.isEnabled = !currentAvatar.isNullOrEmpty()
        requireView().findViewById<AppCompatTextView>(UserCenterIds.confirm)
            ?.setOnClickListener {
                // Whatever currentAvatar holds at this point is returned, which can be null only
                // if confirm was enabled some other way.
                setResultBundle(Bundle().apply {
                    putString(PARAMS_CURRENT_AVATAR, currentAvatar)
                })
                onActivityBackPressed()
            }
        requireView().findViewById<StateView>(UserCenterIds.stateView)
            .setOnErrorToRetryClickListener { loadAvatarList() }
        loadAvatarList()
    }

    private fun loadAvatarList() {
        // The state view moves from loading to content on success, or to error on failure, which
        // offers retry.
        showLoading()
        val loginService = ServiceLocator.findService(ILoginService::class.java)
        loginService.getAvailableAvatarList(object : SimpleCallback<List<String>> {
            override fun onSuccess(result: List<String>) {
                showContent()
                val avatarList = buildAvatarList(result)
                adapter?.submitList(avatarList)
            }

            override fun onFailed(code: String?, message: String?) {
                showError()
            }

            private fun buildAvatarList(result: List<String>): List<AvatarItem> {
                val avatarList = mutableListOf<AvatarItem>()
                result.forEach {
                    val model = AvatarItem(it)
                    // Only exact string matches are preselected. If no URL matches currentAvatar,
                    // nothing starts selected.
                    if (currentAvatar != null && currentAvatar == it) {
                        model.selected = true
                    }
                    avatarList.add(model)
                }
                return avatarList
            }

        })
    }
}
