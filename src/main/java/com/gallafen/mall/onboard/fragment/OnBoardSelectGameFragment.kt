/*
 * Onboarding page where a new user picks a game from a four-column grid of hot games or through
 * the search page, with an optional skip button and auto-skip countdown. onInitView wires the
 * list, the observer, the search entry and the skip UI, then asks the view model for hot games;
 * the observer either fills the adapter or closes the page when nothing comes back. Picking,
 * skipping, countdown end and an empty list all leave through popFragment, which cancels the
 * timer, delivers a result bundle flagged onBoardPerformed and marks onboarding checked in global
 * storage.
 */
package com.gallafen.mall.onboard.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.GlobalContext
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.onboard.GameExposureTracker
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.onboard.holder.OnBoardSelectHolder
import com.gallafen.mall.onboard.holder.DialogBuilder as SwitchGameItemListener
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.onboard.viewmodel.OnBoardViewModel
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import keyboard.AnimResIds
import nav.PageRouter
import AppLog.Logger

class OnBoardSelectGameFragment : BaseDataFragment() {

    private var gameAdapter: RecyclerViewAdapter<GameItem>? = null
    private val viewModel: OnBoardViewModel by viewModels()
    private var skipTimer: CountDownTimer? = null

    /**
     * Enter, exit and pop-enter animations are turned off, and only the pop exit uses
     * AnimResIds.popExit, whatever value enable has.
     */
    override fun enableAnim(enable: Boolean) {
        mEnterAnimRes = 0
        mExitAnimRes = 0
        mPopEnterAnimRes = 0
        mPopExitAnimRes = AnimResIds.popExit
    }

    override fun getContentLayout(): Int {
        return LayoutIds.fragmentOnBoardSelectGame
    }

    override fun getBizLogPageName(): String {
        return "interestedgamepage"
    }

    /**
     * This also stops the countdown when the page is destroyed without going through popFragment,
     * so onFinish cannot fire afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清理资源
        skipTimer?.cancel()
    }

    override fun onInitView(view: View) {
        val canSkip = getBundleWrapper().getBoolean("can_skip")

        // Read as milliseconds, because CountDownTimer takes milliseconds: 5000 gives labels 5s,
        // 4s and so on, and 4999 shows 4s because of integer division.
        val countDownTime = getBundleWrapper().getInt("count_down_time").toLong()

        Logger.log("OnBoardSelectGameFragment onInitView canSkip: $canSkip, countDownTime: $countDownTime")

        initRecyclerList()

        GameExposureTracker.clearExposedGames()

        initObserver()

        /**
         * 点击搜索
         * 搜索页面结果返回
         */
        requireView().findViewById<LinearLayout>(ViewIds.searchLayout).setOnClickListener {
            GameExposureTracker.trackSearch(false, this)
            val pageRouter = PageRouter.getSearchPage()

            val bundle = Bundle()
            // The new spm is tagged with "search" on this page, and spm1 forwards the spm this
            // page was opened with as the source.
            bundle.putString("spm", generateCurrentSpm("search"))
            bundle.putString("spm1", getBundleWrapper().getString("spm"))
            // 禁止横幅
            bundle.putBoolean("disable_banner", true)
            // 禁止推荐
            bundle.putBoolean("disable_recommend", true)
            // 禁止搜索标签
            bundle.putBoolean("disable_tag", true)
            // 禁止游戏售卖
            bundle.putBoolean("disable_game_sell", true)
            //禁止退出动画
            bundle.putBoolean("disable_exit_anim", true)

            pageRouter
                .toAction(bundle)
                .setResultListener(object : IResultListener() { override fun onResult(result: Bundle?) {
                    val game = result?.getParcelable<SimpleGameItem>("game")
                    if (game != null) {
                        selectGame(game)
                    }
                } })
                .jumpTo()
        }
        GameExposureTracker.trackSearch(page = this)

        // 列表加载完成前不可搜索
        requireView().findViewById<LinearLayout>(ViewIds.searchLayout).isClickable = false

        showLoading()
        viewModel.loadHotGame()

        if (canSkip) {

            // The top bar is left-aligned only in skip mode, where the skip button is shown.
            requireView().findViewById<LinearLayout>(ViewIds.topBarLayout).gravity = Gravity.LEFT

            val skipBtn = requireView().findViewById<ButtonView>(ViewIds.skipButton)
            skipBtn.visibility = View.VISIBLE

            BizLogBuilder.createShow().setPageWithSource("skip","0",this).commit2()

            skipBtn.setOnClickListener {
                BizLogBuilder.createClick().setPageWithSource("skip","0",this).commit2()
                skip()
            }

            if (countDownTime > 0) {
                // 创建倒计时
                skipTimer = object : CountDownTimer(countDownTime, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // 更新按钮文本，显示剩余时间
                        skipBtn.text = "跳过(${millisUntilFinished / 1000}s)"
                    }

                    override fun onFinish() {
                        // 倒计时结束时自动跳过
                        skip()
                    }
                }.start()

                // 显示遮罩层并添加手指按下监听
                val overlay = requireView().findViewById<FrameLayout>(ViewIds.skipOverlay)
                overlay.visibility = View.VISIBLE
                // The first finger-down anywhere on the overlay hides it, cancels the countdown so
                // the auto-skip never fires, and resets the label to plain text.
                overlay.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // 手指按下时隐藏遮罩层并取消倒计时
                        overlay.visibility = View.GONE
                        skipTimer?.cancel()
                        skipBtn.text = "跳过"
                    }
                    false // 不消费事件，让下层View也能响应
                }
            } else {
                // 若无倒计时，仅显示跳过按钮文本
                skipBtn.text = "跳过"
            }
        }
    }

    private fun initRecyclerList() {
        val factory = ItemViewHolderFactory<GameItem>().apply {
            // There is a single view type, 0, and a click saves the item and closes the page
            // before its click is tracked with its position.
            add(0, OnBoardSelectHolder.LAYOUT, OnBoardSelectHolder::class.java, object : SwitchGameItemListener {
                override fun onItemClicked(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
                    val selectedItem = gameItem.toSimpleGameItem()
                    selectGame(selectedItem)
                    GameExposureTracker.trackGameItem(gameItem, pos, false, this@OnBoardSelectGameFragment)
                }

                override fun onItemExposed(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
                    GameExposureTracker.trackGameItem(gameItem, pos, page = this@OnBoardSelectGameFragment)
                }
            })
        }
        // The adapter and grid are set only while an activity is attached; otherwise gameAdapter
        // stays null and the observer's setAll is skipped.
        activity?.let {
            gameAdapter = RecyclerViewAdapter(it, factory)
            val layoutManager = GridLayoutManager(it, 4)
            requireView().findViewById<RecyclerView>(ViewIds.gameList).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(ViewIds.gameList).adapter = gameAdapter
        }

    }

    private fun initObserver() {
        viewModel.hotGamesData.observe(this@OnBoardSelectGameFragment) { hotGames ->
            if (hotGames.isNullOrEmpty()) {
                popFragment(true)
            } else {
                gameAdapter?.setAll(hotGames)
            }
            // Loading ends and content shows in both branches, so the spinner never stays up after
            // a response.
            loadComplete()
            showContent()
            // 列表加载完成后可以点击搜索
            requireView().findViewById<LinearLayout>(ViewIds.searchLayout).isClickable = true
        }
    }

    override fun isImmerse(): Boolean {
        return true
    }

    /**
     * Order matters: the timer stops first, the result is set before the pop, and it is delivered
     * right after, so the caller sees onBoardPerformed even on a skip or an empty list.
     */
    override fun popFragment(popCurrentOnly: Boolean) {
        // 取消倒计时
        skipTimer?.cancel()
        val result = Bundle().apply {
            putBoolean("onBoardPerformed", true)
        }
        setResultBundle(result)
        super.popFragment(popCurrentOnly)
        performResultListenerImmediate()
        // 标记已执行
        GlobalContext.getInstance().storage.put("app_on_board_checked", true)
    }

    private fun skip() {
        popFragment(true)
    }

    internal fun selectGame(game: SimpleGameItem) {
        // The pick is stored in the view model before the page closes, for both grid clicks and
        // search results.
        viewModel.addToLocalSelect(game)
        popFragment(true)
    }
}
