/*
 * Acts as a pass-through entry Activity. launch optionally caches a result callback, then starts
 * this Activity with the url and the caller's params. onCreate restores or reads the arguments
 * bundle, and handlePullupIntent at once forwards to PassportAccountActivity with the web fragment
 * class, then finishes. The arguments survive recreation through onSaveInstanceState under
 * SAVE_STATE_BUNDLE. Each method first asks InstrumentAPI.support about its own id, and if the id
 * is accepted, it hands the call to surgeonFlag instead of running its body.
 */
package com.r2.diablo.sdk.passport.account_container

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.sdk.passport.account_container.fragment.FragmentHelper
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.passport.account_container.ui.BaseActivity

/**
 * 用于拉起容器的APP外部的Activity
 */
class PassportAccountWebEntryActivity : BaseActivity() {

    private var mHandler = Handler(Looper.getMainLooper())
    /**
     * onCreate fills this before handlePullupIntent runs. It can be null when the Intent has no
     * extras, and then url is null and an empty params bundle is forwarded.
     */
    private var arguments: Bundle? = Bundle()

    private fun handlePullupIntent(intent: Intent) {
        if (InstrumentAPI.support(surgeonFlag,"1572000792")) {
            surgeonFlag!!.`surgeon$dispatch`("1572000792", arrayOf<Any?>(this, intent))
            return
        } else {
            // Only intents with passport_launch set to true, as launch builds them, are forwarded.
            // Any other intent just replaces arguments with its extras, and the Activity finishes
            // in both cases.
            if (intent.getBooleanExtra("passport_launch", false)) {
                val url = arguments?.getString(URL)
                // The caller's passport_launch_params are copied into this bundle, along with
                // the url and the fragment name.
                val bundle=arguments?.getBundle("passport_launch_params")?.let { Bundle(it) } ?: Bundle()
                bundle.putString(URL,url)
                bundle.putString(
                    "passport_container_fragment_name",
                    "com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment"
                )
                // Class.forName throws ClassNotFoundException if the web fragment class cannot be
                // loaded. The Class object itself is then put as a Serializable extra.
                val fragmentClass = Class.forName("com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment")
                val launchIntent = Intent(Intent.ACTION_VIEW)
                launchIntent.setClass(this, PassportAccountActivity::class.java)
                launchIntent.putExtra("passport_launch", true)
                launchIntent.putExtra("passport_launch_params", bundle)
                // PassportAccountActivity reads isTranslationScreen from the top-level extras.
                launchIntent.putExtra("isTranslationScreen", bundle.getBoolean("isTranslationScreen", false))
                launchIntent.putExtra("passport_launcherFragment", fragmentClass)
                // NEW_TASK is always added here, unlike in launch, which adds it only for
                // non-Activity contexts.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                launchIntent.addFlags(
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            or Intent.FLAG_ACTIVITY_CLEAR_TOP
                )

                startActivity(launchIntent)

            } else {
                arguments = intent.extras
            }
            // Because this Activity finishes right after starting the target, it never shows a
            // screen of its own.
            finish()
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (InstrumentAPI.support(surgeonFlag,"1901093616")) {
            surgeonFlag!!.`surgeon$dispatch`("1901093616", arrayOf<Any?>(this, savedInstanceState))
            return
        } else {
            super.onCreate(savedInstanceState)
            // A saved bundle takes precedence over the Intent extras. handlePullupIntent still
            // picks its branch from the Intent's own passport_launch flag.
            if (null != savedInstanceState) {
                arguments = savedInstanceState.getBundle(SAVE_STATE_BUNDLE)
            } else {
                arguments = intent.extras
            }
            handlePullupIntent(intent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (InstrumentAPI.support(surgeonFlag,"-1872574039")) {
            surgeonFlag!!.`surgeon$dispatch`("-1872574039", arrayOf<Any?>(this, outState))
            return
        } else {
            super.onSaveInstanceState(outState)
            // Stores arguments, possibly null, under the key that onCreate reads back.
            outState.putBundle(SAVE_STATE_BUNDLE, arguments)
        }
    }

    companion object {
        private var surgeonFlag: ISurgeon? = null
        private const val SAVE_STATE_BUNDLE = "save_arguments"
        private const val URL = "url"

        /**
         * The exception can only come from the Class.forName lookup, which runs only when a
         * callback is given.
         */
        @Throws(ClassNotFoundException::class)
        fun launch(
            context: Context,
            url: String,
            params: Bundle?,
            callback: IResultListener.ResultCallback?
        ) {
            if (InstrumentAPI.support(surgeonFlag,"-1201908427")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "-1201908427",
                    arrayOf<Any?>(this, context, url, params, callback)
                )
                return
            } else {
                // The callback is keyed by the fully qualified name of the web fragment class.
                // With a null callback, nothing is cached.
                if (callback != null) {
                    val clazzName = Class.forName("com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment").name
                    FragmentHelper.cacheResultCallback(clazzName, callback)
                }
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setClass(context, PassportAccountWebEntryActivity::class.java)
                    putExtra("passport_launch", true)
                    putExtra("passport_launch_params", params)
                    putExtra(URL, url)
                    // Starting an Activity from a non-Activity Context requires
                    // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    addFlags(
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                }
                context.startActivity(intent)
            }
        }
    }
}
