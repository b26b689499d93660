package com.r2.diablo.oneprivacy.impl.uikit.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.r2.diablo.oneprivacy.impl.uikit.UikitConfigHolder
import yj.TipsStrings
import yj.ToolbarIds

class TipsView : LinearLayout, ITipsView {

    var mIvIcon: ImageView? = null
    var mTvTitle: TextView? = null
    var mTvSubTitle: TextView? = null
    var mBtnRetry: TextView? = null

    constructor(context: Context?) : super(context)

    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isConnected: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            isConnected = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        } else {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected
        }
        return isConnected
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mIvIcon = `$`(ToolbarIds.ivIcon)
        mTvTitle = `$`(ToolbarIds.tvTitle)
        mTvSubTitle = `$`(ToolbarIds.tvSubTitle)
        mBtnRetry = `$`(ToolbarIds.btnRetry)
    }

    @SuppressLint("ResourceType")
    override fun setImage(@DrawableRes @RawRes resId: Int) {
        if (null != mIvIcon && resId > 0) {
            val drawable = mIvIcon!!.context.resources.getDrawable(resId)
            mIvIcon!!.setImageDrawable(drawable)
        }
    }

    @SuppressLint("ResourceType")
    override fun setRetryButton(@StringRes resId: Int, listener: OnClickListener?) {
        if (null != mBtnRetry) {
            if (resId > 0 && null != listener) {
                mBtnRetry!!.setText(resId)
                mBtnRetry!!.setOnClickListener(listener)
                mBtnRetry!!.visibility = VISIBLE
            } else {
                mBtnRetry!!.setOnClickListener(null)
                mBtnRetry!!.visibility = GONE
            }
        }
    }

    override fun setRetryButton(label: CharSequence?, listener: OnClickListener?) {
        if (null != mBtnRetry) {
            if (null != label && null != listener) {
                mBtnRetry!!.text = label
                mBtnRetry!!.setOnClickListener(listener)
                mBtnRetry!!.visibility = VISIBLE
            } else {
                mBtnRetry!!.setOnClickListener(null)
                mBtnRetry!!.visibility = GONE
            }
        }
    }

    @SuppressLint("ResourceType")
    override fun setText(@StringRes resId: Int) {
        if (null != mTvTitle) {
            if (resId > 0) {
                mTvTitle!!.setText(resId)
            }
            mTvTitle!!.visibility = if (resId > 0) VISIBLE else GONE
        }
    }

    override fun setText(main: CharSequence?) {
        if (null != mTvTitle) {
            mTvTitle!!.text = main
            mTvTitle!!.visibility = if (TextUtils.isEmpty(main)) GONE else VISIBLE
        }
    }

    override fun setText(main: CharSequence?, sub: CharSequence?) {
        setText(main)
        if (null != mTvSubTitle) {
            mTvSubTitle!!.text = sub
            mTvSubTitle!!.visibility = if (TextUtils.isEmpty(sub)) GONE else VISIBLE
        }
    }

    @SuppressLint("ResourceType")
    override fun setText(@StringRes resId: Int, @StringRes subResId: Int) {
        setText(resId)
        if (null != mTvSubTitle) {
            if (subResId > 0) {
                mTvSubTitle!!.setText(subResId)
            }
            mTvSubTitle!!.visibility = if (subResId > 0) VISIBLE else GONE
        }
    }

    override fun setTextColor(colorInt: Int) {
        if (null != mTvTitle) {
            mTvTitle!!.setTextColor(colorInt)
        }
        if (null != mTvSubTitle) {
            mTvSubTitle!!.setTextColor(colorInt)
        }
    }

    override fun setTextColorRes(colorId: Int) {
        if (null != mTvTitle) {
            mTvTitle!!.setTextColor(ContextCompat.getColor(context, colorId))
        }
        if (null != mTvSubTitle) {
            mTvSubTitle!!.setTextColor(ContextCompat.getColor(context, colorId))
        }
    }

    override fun setViewState(state: Int) {
        when (state) {
            // network error state
            1 -> {
                 if (isNetworkAvailable()) {
                     setText(TipsStrings.errorTip)
                     var image: Int = UikitConfigHolder.getConfig().getStateViewResource().getErrorRes() ?: return
                     setImage(image)
                 } else {
                     setText(TipsStrings.noNetworkTip)
                     var image: Int = UikitConfigHolder.getConfig().getStateViewResource().getNetworkErrorRes() ?: return
                     setImage(image)
                 }
            }
            // empty data state
            2 -> {
                var image: Int = UikitConfigHolder.getConfig().getStateViewResource().getEmptyRes() ?: return
                setImage(image)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <V> `$`(id: Int): V = findViewById<View>(id) as V
}
