/*
 * Drives one loading dialog from a stream of (activity, show) pairs. startLoading posts a show
 * request, and stopLoading records the connect result and posts a hide. An observer bound to the
 * process lifecycle turns each value into showing, reusing, replacing or dismissing the dialog.
 * The recorded result is shared state: once it is set, later startLoading calls do nothing, and
 * the dialog's dismiss listener reports it. Setup runs in a coroutine on PassportConnect's scope,
 * so observation starts only once that coroutine runs.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import android.app.Activity
import android.app.Dialog
import android.view.ContextThemeWrapper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import kotlinx.coroutines.launch
import connect.model.PullUpConnectResult

class PassportConnectLoading : MediatorLiveData<Pair<Activity?, Boolean>>() {

    /**
     * Takes a Boolean alone; each value is re-emitted paired with the activity already held, so
     * posting false hides the dialog without changing the activity slot.
     */
    val setter = MediatorLiveData<Boolean>()

    init {
        PassportConnect.scope().launch {
            init()
        }
    }

    private var result: PullUpConnectResult? = null

    private fun init() {
        addSource(setter) {
            postValue(value?.first to it)
        }

        // The observer gets values only while the process lifecycle is at least started, and it
        // owns the dialog field below for as long as this object lives.
        observe(ProcessLifecycleOwner.get(), object : Observer<Pair<Activity?, Boolean>> {

            var dialog: Dialog? = null

            override fun onChanged(t: Pair<Activity?, Boolean>) {
                if (t.second) {
                    val activity: Activity? = t.first?.let {
                        // A missing or unresolvable activity means nothing is shown, and any
                        // existing dialog is left as it is.
                        ActivityHelper.getActivityOrTop(it)
                    }
                    if (activity == null) {
                        return
                    }
                    if (dialog != null) {
                        // A dialog is reused only when it was built on the same activity; if its
                        // show throws, it is dismissed and a new one is created below, while a
                        // dialog on another activity is dismissed first.
                        if ((dialog?.context as ContextThemeWrapper).baseContext == activity) {
                            try {
                                dialog?.show()
                                return
                            } catch (e: Throwable) {
                                try {
                                    dialog?.dismiss()
                                } catch (e1: Throwable) {
                                }
                            }
                        } else {
                            try {
                                dialog?.dismiss()
                            } catch (e1: Throwable) {
                            }
                        }
                    }
                    dialog = PassportConnect.loadingDialog(activity)
                    dialog?.setOnShowListener { }
                    // Reports whatever result is stored at dismissal time, which is still null
                    // when a dialog is replaced or closed before stopLoading runs.
                    dialog?.setOnDismissListener {
                        PassportConnect.stat().onConnectLoadingDismiss(result)
                    }
                    dialog?.show()
                } else {
                    try {
                        dialog?.dismiss()
                    } catch (e: Throwable) {
                    }
                }
            }

        })
    }

    fun startLoading(
        activity: Activity? = ActivityStatusManager.getInstance().currentActivity
    ) {
        // Once stopLoading has stored a result, loading never starts again, because nothing here
        // clears it.
        if(result != null) {
            return
        }
        PassportConnect.scope().launch {
            // Checked again inside the coroutine: if stopLoading ran in between, a hide is posted
            // through setter instead of a show.
            if (result == null) {
                postValue(activity to true)
            } else {
                setter.postValue(false)
            }
        }
    }

    fun stopLoading(pullUpConnectResult: PullUpConnectResult) {
        // Stored before posting, so the dismiss listener that fires when the observer handles
        // (null, false) can read it.
        this.result = pullUpConnectResult
        postValue(null to false)
    }

}
