/*
 * Opens an app route when a page type is picked from the spinner, appending the text in the
 * page-params field as extra query parameters.
 */
package com.gallafen.developers.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import com.gallafen.developers.DevelopersIds
import com.r2.diablo.arch.component.navigation.Navigation

class PageTypeSpinnerListener(
    private val list: List<String>,
    private val fragment: DevelopersFragment
) : AdapterView.OnItemSelectedListener {
    @SuppressLint("SetTextI18n")
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Picking the fixed prompt entry does not navigate.
        if (list[position] != "下拉选择跳转页面") {
            val pageType = list[position]
            // If the fragment has no view or the field is missing, this is null, and the string
            // template then inserts the text "null".
            val content = fragment.view?.findViewById<EditText>(DevelopersIds.pageParamsInput)?.text
            Navigation.jumpTo("jiaoyimao://com.gallafen.mall/open?pageType=${pageType}&$content", null)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Clears the parameters field when nothing is selected.
        fragment.view?.findViewById<EditText>(DevelopersIds.pageParamsInput)?.setText("")
    }
}
