/*
 * Adapts the passport security interface onto RNRPManager. initialize builds a Configuration from
 * the app's environment and key settings and hands it to RNRPManager.init, which must happen
 * before the query and start calls that forward to RNRPManager. Flows with no backing
 * implementation only show a toast and leave the caller's listener uncalled. Each start method
 * that forwards wraps the caller's OnSecurityStateChangeListener in its own listener class, so
 * results reach the caller through that wrapper.
 */
package com.gallafen.mall.login.downgrade

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentActivity

import cn.selberix.ieu.rnrp.RNRPManager
import cn.selberix.ieu.rnrp.config.Configuration

import com.r2.diablo.arch.library.base.util.ToastUtil
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback
import com.r2.diablo.sdk.unified_account.export.constant.AuthAction
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface

import ff.AppHolder

import hf.Logger

import mtopsdk.mtop.domain.EnvModeEnum

import org.json.JSONObject

import r4.ConfigHolder

class SecurityDowngradeAdapter : PassportSecurityInterface {

    companion object {
        private const val TAG = "SecurityDowngradeAdapter"
    }

    override fun initialize(context: Context?, jsonObject: JSONObject?): Boolean {
        // mTopEnv is an integer option on the global DiablobaseApp instance. The when below turns
        // it into the MTop env mode, so 1 yields PREPARE's envMode and 7 yields ONLINE's.
        val env = DiablobaseApp.getInstance().options.mTopEnv
        // 0 = online, 1 = pre-release, 2 = test; anything else falls back to online
        val mTopEnv = when (env) {
            0 -> EnvModeEnum.ONLINE.envMode
            1 -> EnvModeEnum.PREPARE.envMode
            2 -> EnvModeEnum.TEST.envMode
            else -> EnvModeEnum.ONLINE.envMode
        }

        val config = Configuration.Builder(AppHolder.get().context)
                .appContext(AppHolder.get().context)
                .MTopKey(DiablobaseApp.getInstance().options.appKey)
                .envMode(mTopEnv)
                .BizId(ConfigHolder.instance.bizId ?: DiablobaseApp.getInstance().options.appKey)
                .build()

        RNRPManager.init(config)
        // The result is true whatever init does, so callers cannot detect a failed setup from this
        // return value.
        return true
    }

    override fun startAuthenticate(
            authenticateToken: String,
            authenticateWay: AuthAction,
            windowFeature: Int,
            onSecurityStateChangeListener: OnSecurityStateChangeListener
    ) {
        // Shows a toast only. The listener is never called, so a caller waiting on a state change
        // gets none.
        ToastUtil.showToast("不支持")
    }

    override fun startCommonAuthenticate(
            authenticateToken: String,
            authWay: Int,
            windowFeature: Int,
            onSecurityStateChangeListener: OnSecurityStateChangeListener
    ) {
        ToastUtil.showToast("不支持.")
    }

    override fun startAccountSecurityPage() {
        ToastUtil.showToast("不支持的页面")
    }

    override fun queryRNRPByNative(
            targetBizId: String?,
            targetSid: String?,
            callback: QueryDataCallback
    ) {
        // Relays RNRPManager's four result values to the caller's callback in the same order,
        // unchanged.
        RNRPManager.queryRNRPByNative(targetBizId, targetSid) { success, bizCode, subBizCode, data ->
            callback.onResponse(success, bizCode, subBizCode, data)
        }
    }

    override fun startRNRPByNative(
            activity: FragmentActivity,
            targetBizId: String?,
            targetSid: String?,
            windowFeature: Int,
            scene: String,
            gameId: Long?,
            listener: OnSecurityStateChangeListener
    ) {
        Logger.log("$TAG startRNRPByNative: targetBizId = $targetBizId, targetSid = $targetSid, windowFeature = $windowFeature, scene = $scene, gameId = $gameId")
        RNRPManager.startRNRPByNative(
                activity,
                targetBizId,
                targetSid,
                windowFeature,
                scene,
                gameId ?: 0L,
                RnrpListener(listener)
        )
    }

    override fun startQuickRPByNative(
            activity: Activity,
            token: String,
            authenticateWay: AuthAction,
            listener: OnSecurityStateChangeListener
    ) {
        // Only AuthAction.SMS reaches the quick flow. Any other way shows a toast and returns
        // without calling the listener.
        if (authenticateWay != AuthAction.SMS) {
            ToastUtil.showToast("暂不支持短信核身")
            return
        }
        RNRPManager.startQuickRPByNative(activity, token, QuickRpListener(listener))
    }

    override fun startRNByNative(
            activity: FragmentActivity,
            targetBizId: String?,
            targetSid: String?,
            windowFeature: Int,
            scene: String,
            gameId: Long,
            listener: OnSecurityStateChangeListener
    ) {
        RNRPManager.startRNByNative(activity, targetBizId, targetSid, windowFeature, scene, gameId, RnListener(listener));
    }

    override fun startRPByNative(
            activity: Activity,
            targetBizId: String?,
            targetSid: String?,
            windowFeature: Int,
            scene: String,
            listener: OnSecurityStateChangeListener
    ) {
        // Same forwarding pattern as the other start methods, wrapped in RpListener and with no
        // game id.
        RNRPManager.startRPByNative(activity, targetBizId, targetSid, windowFeature, scene, RpListener(listener))
    }


}
