/*
 * Shares a search word between observers through LiveData: addHotWord posts a SearchWord, and
 * searchWord exposes the same holder read-only. Each accessor first defers to an instrumentation
 * handler under its own id when InstrumentAPI supports one.
 */
package com.gallafen.mall.goodslist3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.bean.SearchWord

class GoodsListLinkageViewModel : ViewModel() {

    private val _searchWord = MutableLiveData<SearchWord>()
    val searchWord: LiveData<SearchWord>
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-1099517169")) {
                return surgeonFlag!!.`surgeon$dispatch`(
                    "-1099517169",
                    arrayOf<Any?>(this)
                ) as LiveData<SearchWord>
            }
            return searchWordField
        }
    private val searchWordField = _searchWord

    fun addHotWord(hotWord: SearchWord) {

        if (InstrumentAPI.support(surgeonFlag, "-2117157865")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-2117157865",
                arrayOf<Any?>(
                    this,
                    hotWord
                )
            )
            return
        }
        // postValue may run on any thread, and observers receive the value on the main thread.
        // Posts made before dispatch collapse to the latest value.
        _searchWord.postValue(hotWord)
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

}
