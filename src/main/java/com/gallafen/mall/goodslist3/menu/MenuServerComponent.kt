package com.gallafen.mall.goodslist3.menu

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsServerViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import textwatcher.SimpleTextWatcher

class MenuServerComponent : MenuComponentI<GoodsServerBean>() {


    val allServerRadioButton by lazy { findViewById<RadioButton?>(ResourceIdsBlockOne.allServerRadioButton) }
    private val serverRadioButton by lazy { findViewById<RadioButton>(ResourceIdsBlockOne.serverRadioButton) }
    private val rangeRadioButton by lazy { findViewById<RadioButton>(ResourceIdsBlockOne.rangeRadioButton) }
    private val mSearchEditText by lazy { findViewById<EditText>(ResourceIdsBlockOne.searchEditText) }
    private val mClearSearchView by lazy { findViewById<ImageView>(ResourceIdsBlockOne.clearSearchView) }
    private val parentRadioGroup by lazy { findViewById<RadioGroup>(ResourceIdsBlockOne.parentRadioGroup) }
    private val appBarLayout by lazy { findViewById<AppBarLayout>(ResourceIdsBlockOne.appBarLayout) }
    private var multipleSelect = false
    var severName: String = ""
    var customerCheckValue: Long? = null
    private var selectType: Int = 1
    private val sectionStartTextView by lazy {
        findViewById<android.widget.EditText>(
            ResourceIdsBlockOne.sectionStart
        )
    }
    private val sectionEndTextView by lazy {
        findViewById<android.widget.EditText>(
            ResourceIdsBlockOne.sectionEnd
        )
    }
    val mClientTips by lazy {
        findViewById<ImageLoadView?>(ResourceIdsBlockOne.clientTips)
    }

    private val factory by lazy {
        // every item uses the same view type
        ItemViewHolderFactory<GoodsServerBean> { _, _ -> 0 }.apply {
            add(0,
                ResourceIdsBlockTwo.goodsServerItem,
                GoodsServerViewHolder::class.java,
                object : GoodsServerViewHolder.ItemClickListener {
                    override fun onItemClick(position: Int, groups: List<GoodsServerBean?>?) {
                        val checkBean = groups?.get(position) ?: return
                        serverRadioButton.isChecked = true
                        if (multipleSelect) {
                            var i = 0
                            val values = ArrayList<Long>()
                            for (bean in groups) {
                                if (bean!!.value == checkBean.value) {
                                    bean.isSelected = !bean.isSelected
                                    if (bean.isSelected) {
                                        values.add(bean.value!!)
                                    }
                                    adapter?.notifyItemChanged(i)
                                }
                                i++
                            }
                            parentCheckListener?.onServerSelected(
                                1,
                                clientId,
                                checkBean,
                                values,
                                severName,
                                multipleSelect
                            )

                        } else {
                            var checkedBean: GoodsServerBean? = null
                            var i = 0
                            for (bean in groups) {
                                if (bean!!.value == checkBean.value) {
                                    bean.isSelected = true
                                    adapter?.notifyItemChanged(i)
                                    checkedBean = bean
                                } else if (bean.isSelected) {
                                    bean.isSelected = false
                                    adapter?.notifyItemChanged(i)
                                }
                                i++
                            }

                            parentCheckListener?.onServerSelected(
                                1,
                                clientId,
                                checkedBean,
                                emptyList(),
                                severName,
                                multipleSelect
                            )
                        }
                    }
                })
        }
    }

    private fun searchServerByKeyWord(keyWord: String?) {
        val newServerList = ArrayList<GoodsServerBean>()
        if (TextUtils.isEmpty(keyWord)) {
            setData(dataList)
            return
        }
        for (bean in dataList) {
            if (!TextUtils.isEmpty(bean.name) && bean.name?.contains(keyWord!!) == true) {
                newServerList.add(bean)
            }
        }
        setData(newServerList)
        if (newServerList.size == 0) {
            adapter?.notifyDataSetChanged()
        }

    }

    override fun init() {
        super.init()

        multipleSelect = PlatformManager.getAccountService().isMerchant()
        allServerRadioButton!!.isChecked = true

        mSearchEditText.addTextChangedListener(SearchTextWatcher(this))
        mClearSearchView.setOnClickListener {
            mSearchEditText.setText("")
        }
        appBarLayout!!.addOnOffsetChangedListener(
            AppBarStateChangeListener(allServerRadioButton!!)
        )

        sectionStartTextView.addTextChangedListener(NameInputWatcher(this))
        sectionEndTextView.addTextChangedListener(ValueInputWatcher(this))
        mSearchEditText.onFocusChangeListener = AppBarFocusListener(this)

        parentRadioGroup!!.background = ContextCompat.getDrawable(
            applicationContext()!!,
            if (multipleSelect) R.drawable.quotation_by_second_circle else R.drawable.quotation_by_fluent_bg
        )
        appBarLayout!!.setBackgroundResource(if (multipleSelect) R.drawable.shape_bg_round_white_top_16_bottom_0 else R.color.dlc_color_white)

        parentRadioGroup!!.setOnCheckedChangeListener(RadioCheckedListener(this))

        UIUtil.fitPhone(mSearchEditText)
        if (UIUtil.isTablet()) {
            recyclerView.apply {
                spaceTop()
            }
        }
    }

    override fun itemViewHolderFactoryInit() = { factory }

    override fun spanCount() = 2

    override fun gridSpanSizeLookup() = GridSpanSizeLookup(this)


    companion object {

        private class AppBarFocusListener(private val component: MenuServerComponent) :
            View.OnFocusChangeListener {

            private var surgeonFlag: ISurgeon? = null

            override fun onFocusChange(v: View?, hasFocus: Boolean) {

                if (InstrumentAPI.support(surgeonFlag, "")) {
                    surgeonFlag!!.`surgeon$dispatch`("", arrayOf(this, v, hasFocus))
                    return
                }

                if (hasFocus) {
                    component.appBarLayout!!.setExpanded(false, true)
                }
            }

        }


        private class RadioCheckedListener(private val component: MenuServerComponent) :
            RadioGroup.OnCheckedChangeListener {

            private var surgeonFlag: ISurgeon? = null

            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

                if (InstrumentAPI.support(surgeonFlag, "")) {
                    surgeonFlag!!.`surgeon$dispatch`("", arrayOf(this, group, checkedId))
                    return
                }

                if (checkedId == ResourceIdsBlockOne.allServerRadioButton) {
                    // 全服
                    component.selectType = 1

                    clearSearchInput()
                    clearSelection()

                    component.parentCheckListener?.onServerSelected(
                        1,
                        component.clientId,
                        GoodsServerBean("", -1, true),
                        emptyList(),
                        "",
                        component.multipleSelect
                    )
                } else if (checkedId == ResourceIdsBlockOne.serverRadioButton) {
                    component.selectType = 2
                    notifyFilterChanged()
                    clearSelection()
                    val filterBean =
                        GoodsServerBean(null, null)
                    component.parentCheckListener?.onServerSelected(
                        2,
                        component.clientId,
                        filterBean,
                        emptyList(),
                        "",
                        component.multipleSelect
                    )
                } else if (checkedId == ResourceIdsBlockOne.rangeRadioButton) {
                    component.selectType = 1
                    notifyFilterChanged()
                    clearSearchInput()
                }
            }

            private fun clearSelection() {
                if (InstrumentAPI.support(surgeonFlag, "")) {
                    surgeonFlag!!.`surgeon$dispatch`("", arrayOf(this))
                    return
                }

                component.adapter?.dataList?.let { l ->
                    l.forEachIndexed { i, t ->
                        if (t.isSelected) {
                            t.isSelected = false
                            component.adapter?.notifyItemChanged(i)
                        }
                    }
                }
            }

            private fun clearSearchInput() {
                if (InstrumentAPI.support(surgeonFlag, "")) {
                    surgeonFlag!!.`surgeon$dispatch`("", arrayOf(this))
                    return
                }

                val preEditText = if (component.sectionStartTextView.hasFocus()) {
                    component.sectionStartTextView
                } else if (component.sectionEndTextView.hasFocus()) {
                    component.sectionEndTextView
                } else {
                    null
                }
                component.sectionStartTextView.clearFocus()
                component.sectionEndTextView.clearFocus()
                component.sectionStartTextView.setText("")
                component.sectionEndTextView.setText("")
                // 收起键盘
                preEditText?.let { p ->
                    val windowInsetsController = ViewCompat.getWindowInsetsController(p)
                    windowInsetsController?.hide(WindowInsetsCompat.Type.ime())
                }
            }

            private fun notifyFilterChanged() {
                if (InstrumentAPI.support(surgeonFlag, "")) {
                    surgeonFlag!!.`surgeon$dispatch`("", arrayOf(this))
                    return
                }
            }

        }

    }

    private class ValueInputWatcher(private val component: MenuServerComponent) : SimpleTextWatcher() {

        private var surgeonFlag: ISurgeon? = null

        override fun afterTextChanged(s: Editable?) {

            if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`("", arrayOf<Any?>(this, s))
                return
            }

            super.afterTextChanged(s)

            if (component.rangeRadioButton!!.isChecked) {
                // 区间选中的时候，才通知范围变换
                component.parentCheckListener?.onServerSelected(
                    2,
                    component.clientId,
                    GoodsServerBean(
                        component.sectionStartTextView.text.toString(),
                        s?.toString()
                    ),
                    emptyList(),
                    "",
                    component.multipleSelect
                )

            }
        }


    }

    private class NameInputWatcher(private val component: MenuServerComponent) : SimpleTextWatcher() {

        private var surgeonFlag: ISurgeon? = null

        override fun afterTextChanged(s: Editable?) {

            if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`("", arrayOf<Any?>(this, s))
                return
            }

            super.afterTextChanged(s)

            if (component.rangeRadioButton!!.isChecked) {
                // 区间选中的时候，才通知范围变换
                component.parentCheckListener?.onServerSelected(
                    2,
                    component.clientId,
                    GoodsServerBean(
                        s?.toString(),
                        component.sectionEndTextView.text.toString()
                    ),
                    emptyList(),
                    "",
                    component.multipleSelect
                )
            }
        }
    }

    private class GridSpanSizeLookup(private val component: MenuServerComponent) : GridLayoutManager.SpanSizeLookup() {



        private var surgeonFlag: ISurgeon? = null

        override fun getSpanSize(position: Int): Int {
            if (InstrumentAPI.support(surgeonFlag, "")) {
                return surgeonFlag!!.`surgeon$dispatch`("", arrayOf<Any?>(this, position)) as Int
            }

            val value = component.adapter?.dataList?.get(position)?.value ?: 0L
            return if (value > 0) {
                1
            } else {
                2
            }
        }
    }

    private class SearchTextWatcher(private val component: MenuServerComponent) : TextWatcher {

        private var surgeonFlag: ISurgeon? = null

        override fun afterTextChanged(s: Editable?) {

            if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`("", arrayOf<Any?>(this, s))
                return
            }

            // 是否显示清空搜索按钮
            component.mClearSearchView!!
                .visibility =
                if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            component.searchServerByKeyWord(s.toString())

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`("", arrayOf<Any?>(this, s, start, count, after))
                return
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`("", arrayOf<Any?>(this, s, start, before, count))
                return
            }
        }



    }

}
