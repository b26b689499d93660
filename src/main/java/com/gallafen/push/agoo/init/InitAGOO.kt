/*
 * Launch task that registers the app with AGOO and then, only from the registration success
 * callback, binds AGOO and sets the device utdid as the user alias, reporting each outcome through
 * PushReporter. After the register call it also hands PushRegistry a PushVendor whose methods each
 * start one phone maker's push SDK. Tokens from the Huawei, Oppo and Vivo paths are passed to
 * PushRegistry.saveToken. The Xiaomi, Flyme and Honor paths store nothing here.
 */
package com.gallafen.push.agoo.init

import android.content.Context
import android.content.pm.ApplicationInfo
import app.GlobalContext
import appinfo.AppInfo
import applog.AppLogger
import com.norrirel.superlaunch.task.LaunchTask
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.gallafen.push.agoo.AgooLogger
import com.meizu.cloud.pushsdk.PushManager
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.taobao.accs.AccsException
import com.taobao.agoo.ICallback
import com.taobao.agoo.IRegister
import com.taobao.agoo.TaobaoRegister
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener
import com.vivo.push.util.VivoPushException
import com.xiaomi.mipush.sdk.MiPushClient
import app.push.PushReporter
import vendor.PushRegistry
import vendor.PushVendor

/**
 * AGOO 推送注册初始化任务
 */
class InitAGOO : LaunchTask("InitAGOO") {
    /**
     * Vendor registration does not wait on AGOO: registerVendors runs once register returns,
     * whichever callback fires.
     */
    @Throws(AccsException::class)
    override fun run() {
        AgooLogger.logInfo("AgooAdapter register strat")
        TaobaoRegister.register(
            GlobalContext.getInstance().application,
            "default",
            AppInfo.appKey,
            null,
            "",
            object : IRegister {
                // On failure only reporting and logging happen, so bindAgoo and the alias are both
                // skipped.
                override fun onFailure(errCode: String, errDesc: String) {
                    PushReporter.bindAppFailure(errCode, errDesc)
                    AgooLogger.logError("AgooAdapter register app onFailure $errCode $errDesc")
                }

                // The order of the reports is bindAppSuccess, then bindAgoo, then bindUser, which
                // is reported before setAlias is called. The alias outcome is reported later from
                // its own callback, and the deviceToken is only logged.
                override fun onSuccess(deviceToken: String) {
                    AgooLogger.logInfo("AgooAdapter register app onSuccess deviceToken=$deviceToken")
                    PushReporter.bindAppSuccess()
                    bindAgoo(GlobalContext.getInstance().application)
                    PushReporter.bindUser()
                    bindUser(GlobalContext.getInstance().application, DeviceUtils.getUtdid())
                }
            })

        PushRegistry.registerVendors(
            GlobalContext.getInstance().application,
            false,
            PushVendorRegistrar()
        )
    }

    private class PushVendorRegistrar : PushVendor {
        override fun registerHuawei(context: Context, hwAppId: String) {
            try {
                AgooLogger.logInfo("AgooAdapter onRegisterHuawei")
                // getToken is called directly with the HCM scope; an ApiException is logged and no
                // token is saved.
                val token = HmsInstanceId.getInstance(context).getToken(hwAppId, "HCM")
                PushRegistry.saveToken(token)
            } catch (e: ApiException) {
                AppLogger.logException(e)
            }
        }

        override fun registerXiaomi(context: Context, xmAppId: String, xmAppKey: String) {
            AgooLogger.logInfo("AgooAdapter onRegisterXiaomi")
            MiPushClient.registerPush(context, xmAppId, xmAppKey)
        }

        override fun registerOppo(
            context: Context,
            oppoAppKey: String,
            oppoAppSecret: String
        ) {
            AgooLogger.logInfo("AgooAdapter onRegisterOppo")
            // This is true only when the FLAG_DEBUGGABLE bit is set in the app flags, so a
            // debuggable build passes true to init, and init runs before register.
            val debug =
                context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            HeytapPushManager.init(context, debug)
            HeytapPushManager.register(
                context,
                oppoAppKey,
                oppoAppSecret,
                OppoCallback()
            )
        }

        override fun registerVivo(context: Context) {
            try {
                AgooLogger.logInfo("AgooAdapter onRegisterVivo")
                // The client is initialized with the privacy statement agreed before push is
                // turned on; a VivoPushException from any of these calls is logged.
                PushClient.getInstance(context)
                    .initialize(PushConfig.Builder().agreePrivacyStatement(true).build())
                // Any other state skips the regId query, so no token is saved on that path.
                PushClient.getInstance(context).turnOnPush {
                    // 状态为 0 时再获取 regId
                    if (it == 0) {
                        PushClient.getInstance(context).getRegId(VivoRegIdListener())
                    }
                }
            } catch (e: VivoPushException) {
                AppLogger.logException(e)
            }
        }

        override fun registerFlyme(context: Context, mzAppId: String, mzAppKey: String) {
            AgooLogger.logInfo("AgooAdapter onRegisterFlyme")
            PushManager.register(context, mzAppId, mzAppKey)
        }

        override fun registerHonor(context: Context) {
            try {
                AgooLogger.logInfo("AgooAdapter onRegisterHonor")
                // check device to open push
                if (HonorPushClient.getInstance().checkSupportHonorPush(context)) {
                    HonorPushClient.getInstance().init(context, true)
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }

        /**
         * Only onRegister acts: it saves the token whatever the code, even a null token, while the
         * other callbacks do nothing.
         */
        class OppoCallback : ICallBackResultService {
            override fun onRegister(code: Int, token: String?, packageName: String?, miniProgramPkg: String?) {
                PushRegistry.saveToken(token)
            }

            override fun onUnRegister(code: Int, packageName: String?, miniProgramPkg: String?) {}
            override fun onSetPushTime(code: Int, pushTime: String?) {}
            override fun onGetPushStatus(code: Int, status: Int) {}
            override fun onGetNotificationStatus(code: Int, status: Int) {}
            override fun onError(code: Int, message: String?, packageName: String?, miniProgramPkg: String?) {}
        }

        /**
         * onFail drops the error code, so a failed query leaves no token and no log.
         */
        private class VivoRegIdListener : IPushQueryActionListener {
            override fun onSuccess(regId: String) {
                PushRegistry.saveToken(regId)
            }

            override fun onFail(error: Int) {
            }
        }
    }

    /**
     * Both outcomes are only logged, and any Throwable from the call is caught, so a failure here
     * never stops the later bindUser call.
     */
    private fun bindAgoo(context: Context) {
        try {
            TaobaoRegister.bindAgoo(
                context,
                object : ICallback() {
                    override fun onSuccess() {
                        AgooLogger.logInfo("AgooAdapter bindAgoo onSuccess")
                    }

                    override fun onFailure(errCode: String?, errDesc: String?) {
                        AgooLogger.logError("AgooAdapter bindAgoo onFailure $errCode $errDesc")
                    }
                }
            )
        } catch (e: Throwable) {
            AgooLogger.logException(e)
        }
    }

    /**
     * 绑定用户
     *
     * @param userId 用户唯一标识 每个人都必须不一样 id/uid/utdid都可以
     */
    private fun bindUser(context: Context, userId: String) {
        // The utdid passed in becomes the alias; each outcome is reported with the same userId,
        // and any Throwable is caught and logged.
        try {
            TaobaoRegister.setAlias(context, userId, object : ICallback() {
                override fun onFailure(errCode: String, errDesc: String) {
                    AgooLogger.logError("AgooAdapter setAlias onFailure userId=" + userId + ", " + errCode + " " + errDesc)
                    PushReporter.bindUserFailure(userId, errCode, errDesc)
                }

                override fun onSuccess() {
                    AgooLogger.logInfo("AgooAdapter setAlias onSuccess userId=$userId")
                    PushReporter.bindUserSuccess(userId)
                }
            })
        } catch (e: Throwable) {
            AgooLogger.logException(e)
        }
    }

    companion object
}
