/*
 * Turns a JSON array string into a list of DXItemCell entries off the main thread and publishes
 * that list through LiveData. Each entry pairs a source object with its parsed DXTemplateItem.
 * parseDataAsync does the parsing on Dispatchers.Default inside viewModelScope, so the work is
 * cancelled when the ViewModel is cleared. postValue then hands the list to observers on the main
 * thread.
 */
package com.gallafen.pelrito.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.gallafen.pelrito.bean.DXItemCell
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.taobao.android.dinamicx.template.download.DXTemplateItem

import AppLog.Logger3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DinamicViewModel : ViewModel() {

    /**
     * Holds null when the input yields no usable items, so observers must handle null as well as a
     * non-empty list.
     */
    private val _templateItemLiveData = MutableLiveData<List<DXItemCell>?>()

    fun getTemplateItemLiveData(): LiveData<List<DXItemCell>?> {
        return _templateItemLiveData
    }

    /**
     * 异步接口，进行耗时操作
     */
    fun parseDataAsync(data: String) {
        // Each call starts its own coroutine. When calls overlap, the value from whichever
        // finishes last is the one that stays.
        viewModelScope.launch(Dispatchers.Default) {
            // 进行耗时操作
            val dataArray = JsonUtils.parseBean(data, JSONArray::class.java)
            val dataList = handleJSONArray(dataArray)
            _templateItemLiveData.postValue(dataList)
        }
    }

    /**
     * 辅助耗时操作
     */
    private fun handleJSONArray(dataArray: JSONArray?): List<DXItemCell>? {
        Logger3.debug("MainViewModel handleJSONArray start dataArray=$dataArray")
        // A null or empty array gives null. Elements that are not JSONObjects are skipped, and so
        // are objects whose template fails to parse. If nothing survives, the result is null
        // rather than an empty list. For example, [{"template":{"name":"a"}}, 5, {}] gives one
        // cell.
        if (dataArray != null && dataArray.size > 0) {
            val dataList = arrayListOf<DXItemCell>()
            for (obj in dataArray) {
                if (obj is JSONObject) {
                    val dxTemplateItem = parseTemplate(obj)

                    if (dxTemplateItem != null) {
                        dataList.add(DXItemCell(obj, dxTemplateItem))
                    }
                }
            }
            if (!dataList.isNullOrEmpty()) {
                return dataList
            }
        }
        return null
    }

    /**
     * A missing "template" object makes template null, so the next call throws. The exception is
     * caught and the item is dropped. A missing version reads as 0 through getLongValue, and a
     * missing name or url stays null without failing.
     */
    private fun parseTemplate(jsonObject: JSONObject): DXTemplateItem? {
        try {
            val templateItem = DXTemplateItem()
            val template = jsonObject.getJSONObject("template")
            templateItem.name = template.getString("name")
            templateItem.version = template.getLongValue("version")
            templateItem.templateUrl = template.getString("url")
            return templateItem
        } catch (e: Exception) {
            Logger3.error(e)
        }
        return null
    }
}
