/*
 * Shared helpers for the IM tests: start the SDK once, open logged-in sessions by uid, create
 * single chats and send messages, and wait for callbacks. Every callback completes a
 * CompletableFuture, and await turns it into a value or a failure while idling the main looper so
 * results posted there can arrive. The SDK is started here only when neither this object nor
 * IMInitHelper reports it started; after that all sessions share it.
 */
package com.gallafen.gcmall.imsdk

import android.content.Context
import android.os.Looper
import com.gallafen.mall.im.manager.IMInitHelper
import app.im.ContextProvider
import app.im.ImConfig
import callback2.Callback2
import callback2.ProgressCallback
import com.alibaba.fastjson.JSON
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData
import com.gallafen.gcmall.imsdk.export.IMSdk
import com.gallafen.gcmall.imsdk.export.UserSession
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import com.gallafen.gcmall.imsdk.export.api.IUserModule
import com.gallafen.gcmall.imsdk.export.config.IMEnv
import com.gallafen.gcmall.imsdk.plugin.DingPaaSPlugin
import im.token.IMSdkToken
import im.token.TokenRefresher
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The IM tests' shared setup: the IM SDK (the program's, once it started it) over the in-process IM
 * engine, other users' sessions, and waiting for the SDK's callbacks.
 */
object ImTestSessions {
    /**
     * Being in an object, this flag lasts for the whole JVM, so later test classes skip the init;
     * it is set only after init succeeded.
     */
    private var started = false

    /**
     * Idles the main looper and sleeps 5 ms per round for up to 30 seconds; get(0) then throws
     * TimeoutException if the future is still open, or ExecutionException carrying the callback's
     * AssertionError.
     */
    fun <T> await(future: CompletableFuture<T>): T {
        val end = System.currentTimeMillis() + 30_000
        while (!future.isDone && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return future.get(0, TimeUnit.SECONDS)
    }

    /**
     * Progress is ignored; an error turns code and message into an AssertionError, so await fails
     * with them.
     */
    fun <T> callback(future: CompletableFuture<T>) = object : ProgressCallback<T> {
        override fun onProgress(progress: Long) {}
        override fun onSuccess(result: T?) { future.complete(result) }
        override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
            future.completeExceptionally(AssertionError("$code $msg"))
        }
    }

    fun startedSdk(): IMSdk {
        val sdk = IMSdk.getInstanceLazy()
        // The program may have started it already (InitIM); other users' sessions share it.
        if (!started && !IMInitHelper.isInitialized()) {
            val context = RuntimeEnvironment.getApplication()
            val init = CompletableFuture<Boolean>()
            sdk.init(
                ImConfig.Builder(object : ContextProvider {
                    override fun requireContext(): Context = context
                }).setEnv(IMEnv.DAILY).setAppId("app-1").setAppName("JYM").setUtdid("device-1")
                    .setSdkPluginList(listOf(DingPaaSPlugin("app-1", "key", "tls://file", listOf("https://media"), "tls://link")))
                    .setTokenProvider(object : TokenRefresher {
                        // The refresher answers at once with fixed tokens, whatever device or last
                        // token it is given.
                        override fun refresh(deviceId: String, lastToken: IMSdkToken?, callback: Callback2<IMSdkToken?>) {
                            callback.onSuccess(IMSdkToken.create("access", "refresh", 3_600_000))
                        }
                    }).build(),
                callback(init)
            )
            // A false or failed init stops the test here rather than at the first session call.
            assertEquals(true, await(init))
            started = true
        }
        return sdk
    }

    /** The user's IM session, logged in. */
    fun session(uid: String): UserSession {
        val future = CompletableFuture<UserSession>()
        startedSdk().fetchUserSession(uid, callback(future))
        // The session is logged in before it is returned, so callers can send and listen right
        // away.
        return await(future).also { it.getModule(IUserModule::class.java)!!.login() }
    }

    /** A single chat from [from] to [toUid]; [ext] is the extension the app gives it (uid, toUid, scene ...). */
    fun conversation(from: UserSession, toUid: String, ext: Map<String, String?>? = null): ConversationInfo {
        val conv = CompletableFuture<ConversationInfo>()
        // The extension map is passed through as given, null by default.
        from.getModule(IConversationModule::class.java)!!.createSingleConversation(toUid, callback(conv), ext)
        return await(conv)
    }

    fun sendText(from: UserSession, toUid: String, text: String, ext: Map<String, String?>? = null): ConversationInfo =
        send(from, toUid, "text", JSON.toJSONString(MessageTextData(text)), ext)

    /** A message of [dataType] (text, custom_msg ...) with its [data] JSON, sent in the single chat from [from] to [toUid]. */
    fun send(from: UserSession, toUid: String, dataType: String, data: String, ext: Map<String, String?>? = null): ConversationInfo {
        // Each send asks for the single chat first and returns it, so callers get the conversation
        // identity to list messages by.
        val conversation = conversation(from, toUid, ext)
        val message = MessageInfo(conversation.conversationIdentity)
        message.dataType = dataType
        message.data = data
        val sent = CompletableFuture<MessageInfo>()
        from.getModule(IMessageModule::class.java)!!.sendMessage(conversation, message, callback(sent))
        await(sent)
        return conversation
    }
}
