/*
 * Kotlin extensions for Android views, flows and LiveData: a coroutine scope kept in a view tag
 * and closed when the view detaches, debounced clicks, clicks as a Flow, error mapping for flows,
 * a one-shot LiveData observer and a time-window throttle. The view scope is cached under one tag
 * key, so calls before detach share a scope and calls after detach build a new one. globalCatch
 * turns every upstream failure into a DataException before calling the caller's action.
 */
package com.gallafen.mall.utils

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.gallafen.mall.exception.DataException
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import logging.AppLog
import res.R

/**
 * 自定义绑定的key，可以保证不与其他的key冲突
 */
private val scopeTagKey = R.id.scopeTag

/**
 * 自定义对视图绑定scope对象来管理协程的生命周期
 */
fun View.getViewScope(): CoroutineScope {
    //拿到当前view保存的scope
    val scope = getTag(scopeTagKey)
    //有值直接返回
    if (scope != null && scope is CoroutineScope) {
        // The type check also covers a non-scope object stored under the same key; in that case
        // the else branch overwrites the tag with a new scope.
        return scope
    } else {
        //没有值就新建一个，并绑定到当前view
        val newScope = CancellableScope(SupervisorJob() + Dispatchers.Main.immediate)
        // Main.immediate runs launched work at once when already on the main thread, and
        // SupervisorJob keeps one failed child from cancelling its siblings.
        setTag(scopeTagKey, newScope)
        //并在view完成从窗口分离的时候取消scope，同时清空绑定的tag、删除绑定监听
        addOnAttachStateChangeListener(object:View.OnAttachStateChangeListener{
            override fun onViewAttachedToWindow(v: View) {
            }
            override fun onViewDetachedFromWindow(v: View) {
                //在view从窗口分离的时候移除监听、清空绑定并关闭scope
                removeOnAttachStateChangeListener(this)
                // Clearing the tag before closing makes the next getViewScope call, such as after
                // re-attaching, build a fresh scope instead of returning the closed one.
                setTag(scopeTagKey, null)
                newScope.close()
            }
        })
        return newScope
    }
}

/**
 * 防抖点击事件，默认间隔为500毫秒
 */
fun View.setDebounceClickListener(delayMillis: Long = 500L, action:(View) -> Unit) {
    //使用弱引用避免内存泄露
    val ref = WeakReference(this)
    //使用setOnClickListener的默认逻辑
    this.setOnClickListener(DebounceClickListener(delayMillis) { view ->
        ref.get()?.let { action(it) }
    })
}

/**
 * 将View的点击转换为Flow，基于callbackFlow来实现
 * @receiver View
 */
fun View.clicks(): Flow<Unit> = callbackFlow<Unit> {
    setOnClickListener {
        // trySend does not suspend inside the click callback; when the channel buffer is full the
        // click is dropped instead of blocking the main thread.
        trySend(Unit)
    }
    // The flow stays open until the collector cancels, then the listener is removed; any click
    // listener set before collection was replaced and is not restored.
    awaitClose { setOnClickListener(null) }
}



/**
 * 全局捕获异常逻辑，所有使用flow的地方都可以自动捕获
 */
fun <T> Flow<T>.globalCatch(action:suspend FlowCollector<in T>.(DataException) -> Unit): Flow<T> {
    // catch only sees exceptions from upstream, not from the downstream collector, and action can
    // emit fallback values through its FlowCollector receiver.
    return this.catch {
        when(it) {
            is DataException -> {
                action(it)
            }
            is TimeoutCancellationException -> {
                // 直接以我们自定义的异常处理
                AppLog.h("=================globalCatch异常=================")
                AppLog.h(it)
                // A timeout is mapped to a fixed code and message instead of its own text.
                val exception = DataException("timeout", "处理超时，请重试")
                action(exception)
            }
            else -> {
                // 处理其他的异常
                AppLog.h("=================globalCatch异常=================")
                AppLog.h(it)
                // Other errors keep their own message; a null message falls back to the fixed
                // unknown-error text.
                val exception = DataException("Un handle exception", it.message?:"未知异常")
                action(exception)
            }
        }
    }
}


/**
 * liveData的扩展方法，observer只会执行一次，执行后即被移除
 * @receiver LiveData<T>
 */
fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    observe(lifecycleOwner, object :Observer<T>{
        override fun onChanged(t: T) {
            observer.onChanged(t)
            // this is the anonymous wrapper that observe registered, so removing it stops delivery
            // after the first value; the caller's observer is never registered itself.
            removeObserver(this)
        }
    })
}


/**
 * 使用简单的timer实现
 * @receiver Flow<T>
 * @param windowDuration Long
 * @return Flow<T>
 */
fun <T> Flow<T>.throttleFirst(windowDuration: Long): Flow<T> = flow {
    // State lives inside the flow builder, so each collection starts its own window, and with
    // lastTime at 0 the first item always passes.
    var lastTime = 0L
    var blocked = false
    this@throttleFirst.collect {
        val currentTime = System.currentTimeMillis()
        val delta = currentTime - lastTime
        // The first item always passes and starts the window; an item within windowDuration of the
        // last passed one is dropped; a delta of 0 (same millisecond) passes. With 500: items at
        // 200, 600 and 900 ms give 200 and 900.
        if (delta in 1 until windowDuration) {
            blocked = true
        } else {
            blocked = false
            lastTime = currentTime
            //发射事件
            emit(it)
        }
    }
}
