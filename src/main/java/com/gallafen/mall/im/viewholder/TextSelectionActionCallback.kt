/*
 * Plugs into a text selection action mode and filters its menu each time it is prepared, while
 * consuming no item clicks itself.
 */
package com.gallafen.mall.im.viewholder

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

// leaves only copy and select-all in the text selection menu
class TextSelectionActionCallback : ActionMode.Callback {
    override fun onCreateActionMode(actionMode: ActionMode?, menu: Menu?): Boolean {
        return true
    }

    override fun onPrepareActionMode(actionMode: ActionMode?, menu: Menu?): Boolean {
        // Ids are collected first and removed afterwards, because removing inside the index loop
        // would shift later items down and skip some.
        val removeList = ArrayList<Int>()
        if (menu != null) {
            val size = menu.size()
            if (size > 0) {
                for (i in 0 until size) {
                    val item = menu.getItem(i)
                    if (item.itemId != android.R.id.copy && item.itemId != android.R.id.selectAll) {
                        removeList.add(item.itemId)
                    }
                }
            }
        }
        for (id in removeList) {
            menu?.removeItem(id)
        }
        return true
    }

    override fun onActionItemClicked(actionMode: ActionMode?, menuItem: MenuItem?): Boolean {
        // Returning false leaves handling of copy and select-all to the framework.
        return false
    }

    override fun onDestroyActionMode(actionMode: ActionMode?) {}
}
