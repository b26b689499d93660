/*
 * Builds a developer screen that lists demo components from ComponentCatalog, grouped under
 * category headers, where tapping a row opens a detail page for that entry's key. When the view is
 * initialised, the toolbar is set up first and the index is filled in afterwards. The toolbar is
 * found only once, on first use, and then reused.
 */
package com.gallafen.developers.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.developers.BackgroundIds
import com.gallafen.developers.DevelopersIcons
import com.gallafen.developers.DevelopersIds
import com.gallafen.developers.DevelopersLayouts
import app.backpress.BackPressHelper
import pageroutes.PageRoutes

class ComponentDemoFragment : BaseBizRootViewFragment() {

    /**
     * The lookup runs on first access, after the view exists, and its result is kept even if it is
     * null.
     */
    private val toolBarDelegate: Lazy<Toolbar?> = lazy {
        findViewById(DevelopersIds.toolBar) as Toolbar?
    }

    private fun buildCategoryHeader(parent: LinearLayout, title: String): View {
        val density = parent.resources.displayMetrics.density
        return TextView(parent.context).apply {
            text = title
            textSize = 13f
            setTextColor(0xFF999999.toInt())
            gravity = Gravity.CENTER_VERTICAL
            val padH = (16 * density).toInt()
            // With a density of 2, the header gets 32px of padding on the left, top and right, and
            // 16px at the bottom.
            setPadding(padH, padH, padH, (8 * density).toInt())
        }
    }

    private fun buildIndex(view: View) {
        // If the layout has no list container, nothing is built.
        val container = view.findViewById<LinearLayout>(DevelopersIds.componentList) ?: return
        val inflater = LayoutInflater.from(view.context)
        // groupBy keeps the order in which categories first appear, so headers and rows follow the
        // catalog order.
        val byCategory = ComponentCatalog.all().groupBy { it.category }
        byCategory.forEach { (category, items) ->
            container.addView(buildCategoryHeader(container, category))
            items.forEach { entry ->
                val row = inflater.inflate(DevelopersLayouts.componentItem, container, false)
                row.findViewById<TextView>(DevelopersIds.componentName)?.text = entry.title

                row.setOnClickListener {
                    // The route is looked up at click time, and if it is null the click does
                    // nothing.
                    val bizType = PageRoutes.componentDetailPage()
                    val args = Bundle().apply {
                        putString("component", entry.key)
                    }
                    bizType?.jumpTo(args)
                }
                container.addView(row)
            }
        }
    }

    private fun setupToolbar() {
        // Invisible copy of the back icon keeps the title centred
        val item = ItemIcon(context, DevelopersIcons.back, null)
        val function = ItemIcon(context,DevelopersIcons.back) {
            BackPressHelper.tryGoBack()
        }
        getToolBar()?.addItem(function)?.addItem(ItemSpace(context))?.addItem(ItemText(context, "组件库Demo"))?.addItem(ItemSpace(context))?.addItem(item)
        // INVISIBLE, unlike GONE, keeps the icon's width in the layout.
        item.visibility = View.INVISIBLE
        getToolBar()?.setBackgroundResource(BackgroundIds.toolbarBackground)
    }

    override fun onInitView(view: View) {
        setupToolbar()
        buildIndex(view)
    }
    private fun getToolBar(): Toolbar? {
        return toolBarDelegate.value
    }
    override fun getContentLayout(): Int = DevelopersLayouts.componentDemoFragment
    override fun onDestroyView() {
        super.onDestroyView()

    }

}
