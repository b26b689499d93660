/*
 * Keeps the user's chosen games as a most-recent-first list, held in memory and mirrored as JSON
 * under one storage key. The list is read from storage when the object is first used. Each change
 * through selectGame or replaceSelectedGames saves it, sends two framework notifications and posts
 * the id list to the server in the background. clearSelectedGames only wipes storage and memory,
 * with no notification and no upload.
 */
package com.gallafen.mall.onboard

import android.text.TextUtils
import app.GlobalContext
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import request.RequestParams2

object SelectedGameManager {

    /**
     * Null is kept apart from empty: selectGame and getSelectedGameIds each take a separate path
     * for null.
     */
    private var selectedGames: MutableList<SimpleGameItem>? = null
    private var api: OnBoardApi = MtopServiceFactory.createService(OnBoardApi::class.java)

    init {
        // Runs once, on first access to the object, so every method starts from the stored list.
        loadSavedGames()
    }

    private fun loadSavedGames() {
        val txt = GlobalContext.getInstance().storage.get("onboard_saved_game", "")
        selectedGames = JsonUtils.parseList(txt, SimpleGameItem::class.java)
    }

    private fun saveGames(list: List<SimpleGameItem>) {
        GlobalContext.getInstance().storage.put("onboard_saved_game", JsonUtils.toJsonString(list))
        GundamxFramework.getInstance().environment.sendNotification("action_switch_game")
        GundamxFramework.getInstance().environment.sendNotification("refreshMainConfig")
        // Ids come from the field, not from list, so callers must assign selectedGames before
        // calling this.
        val gameIds = getSelectedGameIds()
        val params = RequestParams2.builder()
            .put("gameIds", JsonUtils.toJsonString(gameIds))
            .build()
        // The upload is not awaited, so saveGames returns before the server call finishes.
        GlobalScope.launch(Dispatchers.IO) {
            api.chooseGames(params)
        }
    }

    fun selectGame(item: SimpleGameItem?): Boolean {
        if (item == null || TextUtils.isEmpty(item.gameId)) {
            return false
        }
        // This runs before the duplicate check, so it still happens when false is returned below.
        NewUserGuideManager.completeGameChoice("selected_game", item.gameId)
        val curList = this.selectedGames
        if (curList == null) {
            replaceSelectedGames(
                mutableListOf(
                    item
                )
            )
            return true
        }
        // If the game is already first, nothing is saved or sent.
        if (curList.size >= 1 && curList.first().gameId == item.gameId) {
            return false
        }
        val ite = curList.toMutableList()
        // Moves an existing entry to the front and fills a blank name or icon from it. For
        // example, selecting B in [A,B,C] gives [B,A,C].
        for (SimpleGameItem in ite) {
            if (SimpleGameItem.gameId == item.gameId) {
                if (TextUtils.isEmpty(item.gameName)) {
                    item.gameName = SimpleGameItem.gameName
                }
                if (TextUtils.isEmpty(item.iconUrl)) {
                    item.iconUrl = SimpleGameItem.iconUrl
                }
                ite.remove(SimpleGameItem)
                break
            }
        }
        ite.add(0, item)
        // Caps the list at five. For example, selecting F in [A,B,C,D,E] drops E, giving
        // [F,A,B,C,D].
        if (ite.size > 5) {
            ite.removeLast()
        }
        this.selectedGames = ite
        saveGames(ite)
        return true
    }

    fun getSelectedGameIds(): MutableList<String>? {
        // A null list returns null. Items with a null gameId are skipped.
        val games = this.selectedGames ?: return null
        val rst = mutableListOf<String>()
        for (item in games) {
            item.gameId?.let { rst.add(it) }
        }
        return rst
    }


    fun isGameSelected(gameId: String?): Boolean {
        this.selectedGames?.let { selectedGames ->
            for (item in selectedGames) {
                if (gameId == item.gameId) {
                    return true
                }
            }
        }
        return false
    }

    fun clearSelectedGames() {
        GlobalContext.getInstance().storage.remove("onboard_saved_game")
        // Leaves an empty list rather than null, so getSelectedGameIds then returns an empty list.
        this.selectedGames = mutableListOf()
    }

    fun replaceSelectedGames(list: List<SimpleGameItem>?): Boolean {
        // Compares lists by content, so an equal list is neither saved nor sent. A null argument
        // stores an empty list.
        if (this.selectedGames != null && this.selectedGames == list) {
            return false
        }
        val newList = mutableListOf<SimpleGameItem>()
        list?.let { newList.addAll(it) }
        this.selectedGames = newList
        if (newList.isNotEmpty()) {
            NewUserGuideManager.completeGameChoice("selected_game", newList.firstOrNull()?.gameId)
        }
        saveGames(newList)
        return true
    }

    fun getSelectedGameList(): MutableList<SimpleGameItem>? {
        // Returns the held list itself, so a caller's edits change state without being saved.
        return this.selectedGames
    }

    fun hasSelectedGames(): Boolean {
        return !selectedGames.isNullOrEmpty()
    }
}
