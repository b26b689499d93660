/*
 * Parses one fixed page answer with fastjson and walks the tree that parseContainerModelJson
 * returns. It then breaks the hierarchy's root to check that the converter returns null.
 */
package com.r2.diablo.arch.oblevio.adapter

import android.app.Application
import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A page protocol answer (container, data, hierarchy) becomes the DX container model tree the
 * view engine renders: one model per component, in hierarchy order, with its template.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiabloContainerConverterTest {

    /**
     * The container lists one template for type goods. The hierarchy root page holds list, which
     * holds goods_1 then goods_2, so the tree has three levels.
     */
    private val page = """{
      "container": {"data": [{"name": "jym_goods_card", "version": "3", "containerType": "pelrito", "type": ["goods"]}]},
      "data": {
        "page": {"type": "page", "tag": "page"},
        "list": {"type": "list", "tag": "list", "layoutType": "linear"},
        "goods_1": {"type": "goods", "tag": "goods", "fields": {"title": "王者荣耀 账号"}},
        "goods_2": {"type": "goods", "tag": "goods", "fields": {"title": "原神 账号"}}
      },
      "hierarchy": {"root": "page", "structure": {"page": ["list"], "list": ["goods_1", "goods_2"]}}
    }"""

    @Test
    fun pageProtocolBuildsModelTree() {
        val root = DiabloContainerConverter.parseContainerModelJson(JSON.parseObject(page))

        assertEquals("page", root.id)
        val list = root.children.single()
        assertEquals("linear", list.layoutType)
        assertEquals(listOf("goods_1", "goods_2"), list.children.map { it.id })
        // Index 1 is goods_2, the second id in structure.list. Its template is the container entry
        // whose type list holds goods, with version "3" read as 3L.
        val card = list.children[1]
        assertSame(list, card.parent)
        assertEquals("pelrito", card.renderType)
        assertEquals("原神 账号", card.data.getJSONObject("fields").getString("title"))
        assertEquals("jym_goods_card", card.templateItem.name)
        assertEquals(3L, card.templateItem.version)
    }

    @Test
    fun answerWithoutItsRootGivesNoModel() {
        val broken = JSON.parseObject(page)
        // Only the root key changes: data still holds page, but no data entry is named missing.
        broken.getJSONObject("hierarchy")["root"] = "missing"

        assertNull(DiabloContainerConverter.parseContainerModelJson(broken))
    }
}
