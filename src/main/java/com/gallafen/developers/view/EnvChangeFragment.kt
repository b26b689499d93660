/*
 * A developer screen that switches all hosts from HostManager.getHostList() between the online,
 * test and prepare environments and then restarts the app, and that edits a free-text mark on the
 * main host's current entry. onInitView wires the toolbar and the buttons. Each environment switch
 * calls initCurrentConfigs to refresh the mark input and status text, then calls change. Saved
 * marks are a most-recent-first list that is read from key-value storage at view init and written
 * back as JSON on every save. showHistory rebuilds tappable rows from that list.
 */
package com.gallafen.developers.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gallafen.base.net.host.Env
import com.gallafen.base.uikit.dialog.DialogHelper
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.developers.DevelopersIcons
import com.gallafen.developers.DevelopersIds
import com.gallafen.developers.DevelopersLayouts
import com.gallafen.developers.DevelopersService
import com.gallafen.developers.api.IDevelopersService
import com.gallafen.mall.launch.LaunchActivity
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ViewDensityUtil
import com.alibaba.fastjson.JSON
import appcontext.AppContextProvider
import app.backpress.BackPressHelper
import envhost.HostManager

class EnvChangeFragment : BaseBizRootViewFragment() {

    /**
     * Holds the most recent mark first. It is filled from storage in onInitView and changed only
     * by the save button.
     */
    private var markHistory = mutableListOf<String>()

    override fun getContentLayout(): Int {
        return DevelopersLayouts.envChangeLayout
    }

    override fun onInitView(view: View) {
        // Invisible twin of the back icon keeps the title centered
        val leftView = ItemIcon(context, DevelopersIcons.backIcon, null)
        requireView().findViewById<Toolbar>(DevelopersIds.toolbar)
            .addItem(ItemIcon(context, DevelopersIcons.backIcon, View.OnClickListener {
                BackPressHelper.tryGoBack()
            }))
            .addItem(ItemSpace(context))
            .addItem(ItemText(context, "环境切换"))
            .addItem(ItemSpace(context))
            .addItem(leftView)
            .also {
                leftView.visibility = View.INVISIBLE
            }

        requireView().findViewById<Button>(DevelopersIds.onlineButton).setOnClickListener {
            // The loop covers every host, not just the main host.
            HostManager.getHostList().forEach { hostItem ->
                hostItem.switchEnv(Env.ONLINE)
            }
            initCurrentConfigs()
            change()
        }

        markHistory.apply {
            // An empty stored string or a Gson parse failure yields null, so the list stays empty.
            val markHistoryJson = AppContextProvider.getInstance().keyValueStorage.get(KEY_MARK_HISTORY, "")
            markHistoryJson?.let {
                if (it.isNotEmpty()) {
                    try {
                        Gson().fromJson<List<String>>(
                            it,
                            object : TypeToken<List<String>>() {}.type
                        )
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
            }?.let {
                addAll(it)
            }
        }
        showHistory()

        requireView().findViewById<Button>(DevelopersIds.testButton).setOnClickListener {
            ArrayList<String>().apply {
                // The dialog shows only the main host's TEST entries, with a null envName shown as
                // an empty row. The tapped index i is then passed to switchEnv for every host.
                HostManager.mainHost.getHostsByEnv()[Env.TEST]?.forEach {
                    this.add(it.envName() ?: "")
                }
            }.run {
                DialogHelper.showListDialog(activity, "选择日常环境", this) { _, i ->
                    HostManager.getHostList().forEach { hostItem ->
                        hostItem.switchEnv(Env.TEST, i)
                    }
                    initCurrentConfigs()
                    change()
                }
            }
        }

        requireView().findViewById<Button>(DevelopersIds.prepareButton).setOnClickListener {
            ArrayList<String>().apply {
                // Same flow as the test button, using the main host's PREPARE entries.
                HostManager.mainHost.getHostsByEnv()[Env.PREPARE]?.forEach {
                    this.add(it.envName() ?: "")
                }
            }.run {
                DialogHelper.showListDialog(activity, "选择预发环境", this) { _, i ->
                    HostManager.getHostList().forEach { hostItem ->
                        hostItem.switchEnv(Env.PREPARE, i)
                    }
                    initCurrentConfigs()
                    change()
                }
            }
        }

        requireView().findViewById<Button>(DevelopersIds.saveMarkButton)?.setOnClickListener {
            val mark = requireView().findViewById<EditText>(DevelopersIds.markInput).text.toString()
            // An empty or duplicate mark leaves the list unchanged, but the steps below still
            // store the list and apply the mark. Example: with A,B,C,D,E saved, entering F drops E
            // and gives F,A,B,C,D.
            if (!TextUtils.isEmpty(mark) && !markHistory.contains(mark)) {
                if (markHistory.size >= 5) {
                    markHistory.removeAt(markHistory.lastIndex)
                }
                markHistory.add(0, mark)
            }
            // The list is written with fastjson and read back with Gson at init, as a plain JSON
            // string array in both cases.
            AppContextProvider.getInstance().keyValueStorage.put(KEY_MARK_HISTORY, JSON.toJSONString(markHistory))
            HostManager.mainHost.also {
                // An empty input is passed to setMark as-is. The clear button instead calls the
                // no-argument setMark.
                it.getCurrentHost().setMark(mark)
            }
            (ServiceLocator.getService(IDevelopersService::class.java) as? DevelopersService)?.changeEnvSaveCookie(mark)
            // Runs after the list changes, so the new mark shows at the top of the history rows.
            showHistory()
            initCurrentConfigs()
        }

        // Resets the mark and the cookie but leaves the saved history untouched.
        requireView().findViewById<Button>(DevelopersIds.clearMarkButton)?.setOnClickListener {
            HostManager.mainHost.also {
                it.getCurrentHost().setMark()
            }
            (ServiceLocator.getService(IDevelopersService::class.java) as? DevelopersService)?.changeEnvSaveCookie()
            initCurrentConfigs()
        }

        initCurrentConfigs()
    }

    private fun initCurrentConfigs() {
        // Puts the main host's current mark into the input, so after a save or clear the field
        // shows what was actually stored.
        requireView().findViewById<EditText>(DevelopersIds.markInput).setText(HostManager.mainHost.run {
            this.getCurrentHost().mark()
        })
        val builder = StringBuilder()
        builder.append("当前环境").append(": ")
            .append(HostManager.mainHost.run {
                this.getCurrentHost().envName()
            })
        builder.append("\n")
        builder.append("\n")
        // With a DevelopersService that has an envAdapter, appendEnvLog builds the text from the
        // builder. Otherwise the text is the current env name followed by two line breaks.
        requireView().findViewById<TextView>(DevelopersIds.currentEnvText).text =
            (ServiceLocator.getService(IDevelopersService::class.java) as? DevelopersService)?.envAdapter?.appendEnvLog(
                builder
            ) ?: builder.toString()
    }

    private fun showHistory() {
        // Clearing the container first stops repeated calls from duplicating rows.
        requireView().findViewById<LinearLayout>(DevelopersIds.historyContainer).removeAllViews()
        markHistory.forEach {
            requireView().findViewById<LinearLayout>(DevelopersIds.historyContainer)
                .addView(createTextView(it))
        }
    }

    private fun createTextView(textString: String): TextView {
        return TextView(activity).apply {
            text = textString
            setOnClickListener {
                // Tapping a row only fills the input; the mark is applied when save is pressed.
                requireView().findViewById<EditText>(DevelopersIds.markInput).setText(textString)
            }
            setPadding(
                ViewDensityUtil.dpToPxInt(4f),
                ViewDensityUtil.dpToPxInt(4f),
                ViewDensityUtil.dpToPxInt(4f),
                ViewDensityUtil.dpToPxInt(4f)
            )
            textSize = 16f
        }
    }

    // Restarts the app so the new environment takes effect
    private fun change() {
        // Logs the user out before the environment change takes effect.
        if (UserLoginHelper.isLogin()) {
            UserLoginHelper.logout()
        }
        val intent = Intent(context, LaunchActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If the fragment has no context, nothing is launched, but the process is still killed
        // below.
        context?.apply {
            this.startActivity(intent)
        }
        // Runs after startActivity, so the launch intent has been handed off before this process
        // ends.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    companion object {
        /**
         * Storage key for the JSON mark list; changing it loses access to previously saved
         * history.
         */
        const val KEY_MARK_HISTORY = "mtop_mark_History"
    }
}
