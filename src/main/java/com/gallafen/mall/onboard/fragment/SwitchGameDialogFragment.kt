/*
 * Shows a full-screen dialog that lists the games from SelectedGameManager in a five-column grid,
 * followed by one extra entry that opens a separate game-selection page. onCreateDialog inflates
 * the layout into a FullScreenDialog. It then calls initView, which wires the views and builds the
 * adapter with its click handling, and then initData, which fills that adapter. Tapping a regular
 * entry passes it to SelectedGameManager.selectGame, and tapping the extra entry routes through
 * PageRouter. Either way the dialog is then dismissed.
 */
package com.gallafen.mall.onboard.fragment

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.OnboardResourceIds
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.onboard.holder.SwitchGameItemHolder
import com.gallafen.mall.onboard.holder.DialogBuilder as SwitchGameItemListener
import com.gallafen.mall.onboard.model.GameItem
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.library.base.util.DeviceUtils
import keyboard.BaseDialog
import nav.PageRouter

class SwitchGameDialogFragment : DialogFragment() {

    private var recyclerView: RecyclerView? = null
    /**
     * Both fields are set in initView and stay null until then. The adapter also stays null if the
     * fragment has no context at that moment, and then initData fills nothing.
     */
    private var adapter: RecyclerViewAdapter<GameItem>? = null

    private fun initView(dialogView: View) {

        recyclerView = dialogView.findViewById(ViewIds.gameList)
        // The grid has five columns. For example, four selected games plus the appended extra
        // entry make one full row, while six games plus it make a row of five and a row of two.
        recyclerView?.layoutManager = GridLayoutManager(context, 5)
        dialogView.findViewById<LinearLayout>(ViewIds.closeButton).setOnClickListener {
            dismiss()
        }

        // Setting even a null click listener makes the bar clickable, so taps on it are consumed
        // there instead of reaching views behind it.
        dialogView.findViewById<LinearLayout>(ViewIds.bottomBar).apply {
            setOnClickListener(null)
        }

        // The window is laid out under the status bar (see FullScreenDialog), so this spacer takes
        // the status bar height to push content below it. The cast requires the spacer's parent to
        // be a LinearLayout, or it throws ClassCastException.
        dialogView.findViewById<View>(ViewIds.topSpace).run {
            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                height = DeviceUtils.getStatusBarHeight()
            }
        }
        // Every item maps to view type 1, which is the only type registered below, so every entry,
        // including the extra one, is bound by SwitchGameItemHolder.
        val factory = ItemViewHolderFactory<GameItem> { _, _ ->
            1
        }
        val gameItemListener = object : SwitchGameItemListener {
            override fun onItemClicked(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
                // The extra entry is recognised only by its name matching the literal appended in
                // initData, so a real game with that exact name would also open the selection page
                // instead of being selected.
                if (gameItem.gameName == "更多游戏") {
                    val page = PageRouter.getSelectGamePage()
                    val bundle = Bundle()
                    bundle.putString("spm", "change_game".buildSpmRaw("more_game", "0"))
                    page.jumpTo(bundle)
                } else {
                    // This converts the item back to the SimpleGameItem form that initData read
                    // from SelectedGameManager.
                    SelectedGameManager.selectGame(gameItem.toSimpleGameItem())
                }

                // The dialog is dismissed in both branches, after the navigation or selection call
                // has been made.
                dismiss()

            }

            override fun onItemExposed(gameItem: GameItem, currentSelected: Boolean, pos: Int) {

            }
        }
        factory.add(1, SwitchGameItemHolder.LAYOUT, SwitchGameItemHolder::class.java, gameItemListener)
        adapter = context?.run {
            RecyclerViewAdapter<GameItem>(this, factory)
        }

        adapter?.setHasStableIds(true)
        recyclerView?.adapter = adapter

    }

    private fun initData() {

        // A null list adds no games, so the grid still shows at least the extra entry.
        val selectedGameItems = SelectedGameManager.getSelectedGameList()
        val finalGameItems = mutableListOf<GameItem>()

        selectedGameItems?.forEach {
            finalGameItems.add(GameItem.fromSimpleGameItem(it))
        }
        // The extra entry is appended last, so it always sits at the end of the grid.
        finalGameItems.add(GameItem.fromSimpleGameItem(SimpleGameItem(gameName = "更多游戏")))
        adapter?.setAll(finalGameItems)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = LayoutInflater.from(context).inflate(LayoutIds.switchGameDialog, null)
        val fullScreenDialog = FullScreenDialog(context)
        fullScreenDialog.setContentView(dialogView)
        initView(dialogView)
        initData()
        return fullScreenDialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The window is configured once, from the constructor, so each instance is already full-screen
     * when created.
     */
    class FullScreenDialog(context: Context?) : BaseDialog(context, OnboardResourceIds.dialogTheme) {
        init {
            setupWindow()
        }

        private fun setupWindow() {
            window?.apply {
                // This removes the decor view's default padding so the content can reach the
                // screen edges.
                decorView.setPadding(0, 0, 0, 0)

                val layoutParams = attributes
                // 处理缺口屏（Android 9.0+）

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }

                // 设置宽高为全屏
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                // The attributes must be assigned back for the changed width, height and cutout
                // mode to take effect on the window.
                attributes = layoutParams
                setGravity(Gravity.TOP)
                setWindowAnimations(OnboardResourceIds.dialogAnimation)
                // This flag is required for the light status bar flag below to have any effect,
                // because the window then draws the bar background itself.
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // LAYOUT_FULLSCREEN places content under the status bar, which the topSpace
                    // spacer compensates for. LIGHT_STATUS_BAR switches to dark status bar icons
                    // and only exists from API 23, hence the version check.
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
            setCanceledOnTouchOutside(true)
        }

    }


}
