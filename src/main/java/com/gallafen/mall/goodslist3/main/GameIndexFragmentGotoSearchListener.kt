/*
 * Handles the result that comes back from search to the game index fragment. A result carrying a
 * parcelable game replaces the fragment's arguments and refreshes its view model from the updated
 * bundle wrapper. Any other result is read as a keyword, keyword type and category id. The
 * category is then selected in the view model, and the keyword is pushed into the search component
 * found in the fragment's view.
 */
package com.gallafen.mall.goodslist3.main

import android.os.Bundle
import com.gallafen.mall.goodslist3.search.GameIndexSearchComponent
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import logging.Logger2
import res.ViewIds

class GameIndexFragmentGotoSearchListener(
    private val fragment: GameIndexFragment
) : IResultListener() {
    public override fun onResult(bundle: Bundle?) {
        Logger2.log("GameIndexTag GameIndexViewModel search result: " + bundle)

        // A null result ends handling with nothing changed.
        if (bundle == null) {
            return
        }

        val game: SimpleGameItem? = bundle.getParcelable<SimpleGameItem>("data")
        if (game != null) {
            Logger2.log("GameIndexTag GameIndexViewModel search game: " + game)
            fragment.setBundleArguments(bundle)
            fragment.mViewModel.refresh(optionBundle = fragment.bundleWrapper)
        } else {
            val keyword: String? = bundle.getString("keyword")
            val keywordType: String? = bundle.getString("keywordType", "keyboard")
            // A missing category_id yields the default "0", while a non-numeric one such as "12a"
            // makes toLong throw; the catch swallows that and cid stays 0.
            var cid: Long = 0
            try {
                cid = bundle.getString("category_id", "0").toLong()
            } catch (ignored: Exception) {
            }

            Logger2.log("GameIndexTag GameIndexViewModel search cid: " + cid + ", keyword: " + keyword + ", keywordType: " + keywordType)

            fragment.mViewModel.selectCategory(cid, "fromsearchrecommend", null, true)
            // If the fragment's view is null or lacks the search component, the safe calls skip
            // adding the keyword, though the category selection above has already run.
            fragment.view?.findViewById<GameIndexSearchComponent>(ViewIds.searchComponent)?.addSearchKeyword(keyword, keywordType ?: "keyboard", true)
        }
    }
}
