/*
 * Shows the user's favorites in two tabs, goods and shops, with a RecyclerTabLayout driving a
 * ViewPager2. One MyFavoriteViewModel is created here and handed to each child list fragment, so
 * selection and counts are shared between the pager pages and this screen. onInitView builds the
 * popup menu, toolbar and tabs, then wires LiveData observers that switch manage mode, show or
 * hide the selection bar, relabel the delete button and report removal results. Deleting goes from
 * the delete button to a confirm dialog, then to removeAllSelectFavItem, and its response arrives
 * through removeLiveItemData.
 */
package com.gallafen.mall.favorite

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.menu.JymPopupMenu
import com.gallafen.base.uikit.menu.MenuItem2
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.usercenter.StatArgsUtils
import com.gallafen.mall.favorite.holder.FavTabHolder
import com.gallafen.mall.favorite.model.FavTabBean
import com.gallafen.mall.ui.dialog.DialogHelper
import com.gallafen.mall.usercenter.UserCenterDrawables
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.usercenter.UserCenterResIds
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import app.backpress.BackPressHelper
import nav.PageRouter
import response.ApiResponse

class MyFavoriteFragment : BaseDataFragment() {

    /**
     * Scoped to this fragment; the same instance is assigned to the child list fragments in
     * createFragment, so they all read and write one selection state.
     */
    private val viewModel: MyFavoriteViewModel by viewModels()

    /**
     * Stays null when there is no context at init time; the toolbar's more icon checks for null
     * before use.
     */
    private var popupMenu: JymPopupMenu? = null

    /**
     * Null when the layout has no view with that id; every later use goes through a safe call.
     */
    private var favTab: RecyclerTabLayout<FavTabBean>? = null

    private fun initPopupMenu() {
        val menuItems = listOf(
            MenuItem2("回到首页", UserCenterDrawables.homeIcon, key = "home"),
            MenuItem2("消息", UserCenterDrawables.messageIcon, key = "msg"),
            MenuItem2("我要卖", UserCenterDrawables.sellerIcon, key = "seller")
        )

        context?.let {
            popupMenu = JymPopupMenu(it).apply {
                setItems(menuItems)
                // Each key opens the index page with a "tab" argument naming the section to show;
                // a key not listed here does nothing.
                setItemClickListener { _, _, _, menuItem ->
                    when (menuItem.key) {
                        "home" -> {
                            val args = Bundle()
                            args.putString("tab", "main")
                            PageRouter.getIndexPage().jumpTo(args)
                        }
                        "msg" -> {
                            val args = Bundle()
                            args.putString("tab", "message")
                            PageRouter.getIndexPage().jumpTo(args)
                        }
                        "seller" -> {
                            val args = Bundle()
                            args.putString("tab", "seller")
                            PageRouter.getIndexPage().jumpTo(args)
                        }
                    }
                }
            }
        }
    }

    private fun initTab() {
        // The cast is unchecked for the generic type; a view of a different class would throw
        // here.
        favTab = findViewById(UserCenterIds.favTabLayout) as RecyclerTabLayout<FavTabBean>?

        val initList = mutableListOf(FavTabBean(0, "商品", 0), FavTabBean(1, "商家", 0))

        // The adapter and the tab layout share initList, so the pager always has exactly the two
        // pages listed above.
        val adapter = object : FragmentStateAdapter(this@MyFavoriteFragment) {
            override fun getItemCount(): Int {
                return initList.size
            }

            override fun createFragment(position: Int): Fragment {
                // Picks the page by favType, not by position; an unknown favType loads the goods
                // list without giving it the view model.
                val fragment = when (initList[position].favType) {
                    1 -> {
                        GundamxFramework.getInstance().environment.loadFragment(
                            ShopFavListFragment::class.java.name)?.also {
                                (it as? ShopFavListFragment)?.viewModel = viewModel
                        }
                    }
                    0 -> {
                        GundamxFramework.getInstance().environment.loadFragment(
                            GoodsFavListFragment::class.java.name)?.also {
                            (it as? GoodsFavListFragment)?.viewModel = viewModel
                        }
                    }
                    else -> {
                        GundamxFramework.getInstance().environment.loadFragment(
                            GoodsFavListFragment::class.java.name)
                    }
                }
                // Throws if the framework cannot load the requested fragment class.
                return fragment!!
            }
        }


        // Paging by swipe is off, so the pager moves only when a tab is selected.
        val vp = requireView().findViewById<ViewPager2>(UserCenterIds.favViewPager).apply {
            setAdapter(adapter)
            // 禁止手势滑动，只通过点击标签切换页面
            setUserInputEnabled(false)
        }

        // Binds the tab items to the pager, with tab 0 (goods) selected at start.
        favTab?.setup(
            UserCenterLayouts.itemFavTab,
            FavTabHolder::class.java,
            vp,
            initList,
            0
        )


        favTab?.onTabSelectedListener = (object : RecyclerTabLayout.OnTabSelectedListener {
            override fun onTabSelected(
                selected: Int,
                selectedViewHolder: ItemViewHolder<*>?,
                preSelectedViewHolder: ItemViewHolder<*>?
            ) {
                // The check reads currSelectTab before changeTab is called below; moving to
                // another tab resets manage mode so the selection UI never carries over between
                // tabs.
                if (viewModel.currSelectTab != selected) {
                    requireView().findViewById<TextView>(UserCenterIds.manageText).text = "管理"
                    requireView().findViewById<LinearLayoutCompat>(UserCenterIds.selectBar).visibility =
                        View.GONE
                    requireView().findViewById<CheckBox>(UserCenterIds.selectAllCheck).isChecked = false
                }
                // Any index other than 1 is treated as the goods tab.
                if (selected == 1) {
                    viewModel.changeTab(1)
                } else {
                    viewModel.changeTab(0)
                }
                (selectedViewHolder as? FavTabHolder)?.selectedChange()
                (preSelectedViewHolder as? FavTabHolder)?.selectedChange()
            }
        })
    }

    private fun initToolBar() {
        context?.let {
            val toolbar = requireView().findViewById<Toolbar>(UserCenterIds.toolbar)
            // Order of items is back icon, space, title, space, more icon, which centres the title
            // between the two icons.
            toolbar.addItem(ItemIcon(it,
                UserCenterDrawables.backIcon) {
                BackPressHelper.tryGoBack()
            })
            toolbar.addItem(ItemSpace(it))
            toolbar.addItem(ItemText(it, "收藏").also { itemText ->
                itemText.setTextColor(
                    ContextCompat.getColor(requireContext(), UserCenterResIds.titleTextColor)
                )
            })
            toolbar.addItem(ItemSpace(it))
            // Toggles the popup under the icon that was tapped.
            toolbar.addItem(ItemIcon(it, UserCenterDrawables.moreIcon) { view ->
                popupMenu?.run {
                    if (isShowing) {
                        dismiss()
                    } else {
                        showAsDropDown(view)
                    }
                }
            })
            toolbar.setBackgroundResource(UserCenterResIds.toolbarBackground)
        }
    }

    override fun getContentLayout(): Int {
        return UserCenterLayouts.fragmentMyFavorite
    }

    @SuppressLint("SetTextI18n")
    override fun onInitView(view: View) {
        initPopupMenu()
        initToolBar()
        initTab()


        // Manage mode is tracked through the displayed text alone, so these literals must match
        // the ones set in the tab listener and in this toggle.
        requireView().findViewById<TextView>(UserCenterIds.manageText).setOnClickListener {
            val manageTx = requireView().findViewById<TextView>(UserCenterIds.manageText)
            if (manageTx.text == "管理") {
                viewModel.selectEnableChange(true)
                manageTx.text = "完成"
            } else {
                viewModel.selectEnableChange(false)
                manageTx.text = "管理"
            }
            statClick(generateCurrentSpm("managebutton"), null)
        }

        // Null counts are ignored. Zero gives a plain label. With select-all on, the goods tab
        // current and fewer items selected than the goods total, the total is shown, e.g. num 30
        // and 10 selected gives "删除 30". The lookup always uses the favType 0 entry.
        viewModel.selectCountLiveData.observe(this) {
            if (it != null) {
                if (it == 0) {
                    requireView().findViewById<ButtonView>(UserCenterIds.deleteButton).text = "删除"
                } else {
                    val tabListBean = viewModel.favTabData.value?.firstOrNull {
                        it.favType == 0
                    }
                    requireView().findViewById<ButtonView>(UserCenterIds.deleteButton).text =
                        if (viewModel.batchSelectLive.value == true && viewModel.currSelectTab == 0 && tabListBean != null && it < tabListBean.num) {
                            "删除 ${tabListBean.num}"
                        } else {
                            "删除 $it"
                        }
                }
            }
        }

        // Turning selection off also unchecks select-all before the bar is hidden.
        viewModel.selectChangeEnable.observe(this) {
            requireView().findViewById<LinearLayoutCompat>(UserCenterIds.selectBar).visibility =
                if (it) {
                    View.VISIBLE
                } else {
                    requireView().findViewById<CheckBox>(UserCenterIds.selectAllCheck).isChecked =
                        false
                    View.GONE
                }

            requireView().findViewById<CheckBox>(UserCenterIds.selectAllCheck).text = "全部"
        }

        viewModel.isShowManage.observe(this) {
            requireView().findViewById<TextView>(UserCenterIds.manageText).visibility =
                if (it) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        // Pushes updated tab data, such as counts, to the tab layout and keeps the current tab
        // selected.
        viewModel.favTabData.observe(this) {
            favTab?.setData(it, viewModel.currSelectTab)
        }

        // A click listener rather than a checked-change listener, so setting isChecked from
        // batchSelectLive below does not call batchSelect again.
        requireView().findViewById<CheckBox>(UserCenterIds.selectAllCheck)
            .setOnClickListener {
                viewModel.batchSelect()
            }

        viewModel.batchSelectLive.observe(this) {
            requireView().findViewById<CheckBox>(UserCenterIds.selectAllCheck).isChecked = it
        }

        // The loading dialog follows the view model's loading flag, shown during removal.
        viewModel.loadingLiveData().observe(this) {
            if (it == true) {
                showLoadingDialog("删除中...")
            } else {
                hideLoading()
            }
        }

        // A success shows a toast and reloads the tab counts; a failure shows a toast. Empty and
        // loading actions keep the builder's defaults.
        val removeResultBuilder = ResultBuilder<Any>().apply {
            onSuccess {
                ToastUtils.showToastMessage("删除成功")
                viewModel.loadTabNum()
            }
            onFailure { _, _ ->
                ToastUtils.showToastMessage("删除失败")
            }
        }

        // Sends the converted response to the matching builder action.
        viewModel.removeLiveItemData.observe(this, Observer {
            val result = ResponseConverter.convert(it)
            if (result is ResponseResult.Success) {
                // A Success whose result is null goes to emptyAction, so no success toast and no
                // count reload.
                val data = (result.data as DiabloDataResult<Any>?)?.result
                if (data != null) {
                    removeResultBuilder.successAction.invoke(data)
                }else{
                    removeResultBuilder.emptyAction.invoke()
                }
            } else if (result is ResponseResult.Loading) {
                removeResultBuilder.loadingAction.invoke()
            } else if (result is ResponseResult.Error || result is ResponseResult.ErrorThrowable) {
                removeResultBuilder.failureAction.invoke(result.code, result.message)
            }
        })

        // Builds the confirm text from the current tab type and the number of items to remove.
        requireView().findViewById<ButtonView>(UserCenterIds.deleteButton).setOnClickListener {
            val typeHint = if (viewModel.currSelectTab == 0) {
                "商品"
            } else {
                "店铺"
            }

            // Finds the tab entry by comparing favType with currSelectTab, which relies on favType
            // matching the tab index.
            val tabListBean = viewModel.favTabData.value?.firstOrNull {
                it.favType == viewModel.currSelectTab
            }

            val maxSize = tabListBean?.num ?: 0

            // With select-all on, the tab total wins over a smaller selected count. For example, 5
            // selected in a tab with num 40 gives "确认删除40个商品".
            val selectNum  = (viewModel.selectCountLiveData.value ?: 0).let {
                if (viewModel.batchSelectLive.value == true && it < maxSize) {
                    maxSize
                } else {
                    it
                }
            }

            val dialog = DialogHelper
                .createConfirmDialog(
                    requireContext(),
                    null,
                    "确认删除${selectNum}个${typeHint}",
                    "确认", "取消",
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        dialogInterface?.dismiss()
                        // The dialog is dismissed on any button, and only the positive button
                        // starts the removal.
                        when(i) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                viewModel.removeAllSelectFavItem()
                            }
                        }
                    }
                )
            dialog.show()
            // Logs the raw selected count, not the adjusted selectNum shown in the dialog.
            statClick(
                generateCurrentSpm("deletebutton"),
                viewModel.selectCountLiveData.value
            )
        }

    }

    /**
     * Builds a click event named "click" carrying this page's spm and a "num" argument, then
     * commits it right away.
     */
    private fun statClick(spm: String?, num: Int?) {
        val statArgsUtils = StatArgsUtils.addArg(
            BizLogBuilder.createClickWithName("click").setPageInfo(spm, this@MyFavoriteFragment), "num", num
        )
        statArgsUtils.commit2()
    }

    /**
     * Page name reported in this screen's biz logs.
     */
    override fun getBizLogPageName(): String {
        return "collectionpage"
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun isParent(): Boolean {
        return true
    }
}
