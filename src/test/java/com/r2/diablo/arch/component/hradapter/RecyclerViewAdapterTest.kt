/*
 * Shows that RecyclerViewAdapter renders an AdapterList through an ItemViewHolderFactory and keeps
 * the rows in step with later inserts and moves on the list. Each test registers view type 0 with
 * the platform's one-TextView row layout and binds each string into it. Each test builds the view,
 * lays it out, changes the list, and lays out again before reading the child views.
 */
package com.r2.diablo.arch.component.hradapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.r2.diablo.arch.component.hradapter.model.AdapterList
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The cast to TextView holds because the root of android.R.layout.simple_list_item_1 is a
 * TextView.
 */
class TextItemViewHolder(itemView: View) : ItemViewHolder<String>(itemView) {
    override fun onBindItemData(data: String?) {
        // The base class's bind still runs before the text is set.
        super.onBindItemData(data)
        (itemView as TextView).text = data
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecyclerViewAdapterTest {

    /**
     * RecyclerView creates and binds its child views only during measure and layout, so each check
     * needs a pass first. At 800 px tall, all three rows end up as children.
     */
    private fun layOut(recyclerView: RecyclerView) {
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        recyclerView.layout(0, 0, 480, 800)
    }

    @Test
    fun rowsFollowTheObservableListAndClicksReportPositionAndData() {
        val context = RuntimeEnvironment.getApplication()
        val clicks = mutableListOf<Pair<Int, String?>>()
        val factory = ItemViewHolderFactory<String>()
        factory.add(0, android.R.layout.simple_list_item_1, TextItemViewHolder::class.java,
            OnItemClickListener<String> { _, _: IObservableList<*>?, position, data -> clicks.add(position to data) })
        val list = AdapterList<String>()
        list.addAll(listOf("first", "second"))
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = RecyclerViewAdapter(context, list, factory)
        layOut(recyclerView)

        assertEquals(2, recyclerView.childCount)
        assertEquals("second", (recyclerView.getChildAt(1) as TextView).text.toString())

        // A change made on the list reaches the rows through the list's observer.
        list.add(1, "inserted")
        // The insert shows up as a child only after another layout pass.
        layOut(recyclerView)
        assertEquals(3, recyclerView.childCount)
        assertEquals("inserted", (recyclerView.getChildAt(1) as TextView).text.toString())

        // After the insert, position 2 holds "second", so one click records (2, "second").
        recyclerView.getChildAt(2).performClick()
        assertEquals(listOf(2 to "second"), clicks)
    }

    @Test
    fun movingARowOfTheListMovesItsRow() {
        val context = RuntimeEnvironment.getApplication()
        val factory = ItemViewHolderFactory<String>()
        factory.add(0, android.R.layout.simple_list_item_1, TextItemViewHolder::class.java)
        val list = AdapterList<String>()
        list.addAll(listOf("first", "second", "third"))
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = RecyclerViewAdapter(context, list, factory)
        layOut(recyclerView)

        // Moves "third" from index 2 to index 1, giving first, third, second.
        list.move(2, 1)
        layOut(recyclerView)
        assertEquals(3, recyclerView.childCount)
        assertEquals(listOf("first", "third", "second"),
            (0 until 3).map { (recyclerView.getChildAt(it) as TextView).text.toString() })
    }
}
