/*
 * Posts a message as an Android system notification. dispatch hands off to showMessage, which
 * loads the iconUrl image first when one is present and then posts from the loader callback, using
 * the bitmap as the large icon, or posts without it if loading fails. With no iconUrl it posts at
 * once. showMessageInner assembles the builder, renders title and content from HTML, attaches a
 * launch intent carrying the message, registers the channel, updates the badge and posts under an
 * id derived from notifyId. Every method and callback first offers its call to an ISurgeon when
 * support is reported.
 */
package com.gallafen.notificaiton.dispatch

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.GlobalContext
import com.evvovan.badge.count.BadgeCountManager
import com.gallafen.base.common.AppLaunchIntents
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.notificaiton.NotificationResIdsE
import com.gallafen.notificaiton.NotifyChannelHelper
import com.r2.diablo.arch.component.imageloader.LoadImageCallback

public class SystemNotifyStrategy : NotifyStrategy {

    companion object {
        @Transient
        private var `$surgeonFlag`:com.alibaba.surgeon.bridge.ISurgeon? = null
    }
    private fun buildContentText(msg: com.gallafen.notification.api.NotifyMessage) : CharSequence? {
        if(com.alibaba.surgeon.instrument.InstrumentAPI.support(`$surgeonFlag`,"1911696616")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1911696616",arrayOf<Any?>(this,msg)) as CharSequence?
        }
        val prefix = msg.prefix
        // With a null or empty prefix, the result is the parsed content alone, or null if the
        // content is empty.
        if (prefix.isNullOrEmpty()) {
            //没有Prefix的时候直接输出
            return parseHtml(msg.content)
        }
        // The prefix is tinted with the color resource NotificationResIdsE.iconId, followed by a
        // space and the parsed content; for example, prefix "[Sale]" with content "<b>Half</b>
        // off" gives "[Sale] Half off", with characters 0 to 6 colored.
        val builder = SpannableStringBuilder(prefix)
        builder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    GlobalContext.getInstance().application,
                    NotificationResIdsE.iconId,
                )
            ), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        builder.append(" ");
        builder.append(parseHtml(msg.content))
        return builder
    }


    private fun createBuilder(context: Context): NotificationCompat.Builder {
        if(com.alibaba.surgeon.instrument.InstrumentAPI.support(`$surgeonFlag`,"-1226680420")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-1226680420",arrayOf<Any?>(this,context)) as NotificationCompat.Builder
        }
        val builder: NotificationCompat.Builder
        // From Android O a channel id is required at construction; older versions use the
        // channel-less constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationCompat.Builder(context, "com.gallafen.gcmall.N1");
        } else {
            builder = NotificationCompat.Builder(context)
        }
        return builder

    }

    private fun showMessageInner(msg: com.gallafen.notification.api.NotifyMessage, bitmap: android.graphics.Bitmap? = null) : Unit {
        if(com.alibaba.surgeon.instrument.InstrumentAPI.support(`$surgeonFlag`,"96030582")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("96030582",arrayOf<Any?>(this,msg,bitmap))
            return
        }
        val application = GlobalContext.getInstance().getApplication()
        val builder: NotificationCompat.Builder = createBuilder(application)
        builder.setPriority(Notification.PRIORITY_DEFAULT)

        // Cancel the notification automatically when the user taps it
        builder.setAutoCancel(true)

        //设置状态栏提示文字
        builder.setTicker(msg.title)

        //设置图标
        builder.setSmallIcon(GlobalContext.getInstance().application.applicationInfo.icon)

        // The title is HTML-parsed here, while the ticker above receives the raw title string.
        builder.setContentTitle(parseHtml(msg.title))
        builder.setContentText(buildContentText(msg))

        //设置默认的指示灯
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)

        // Only present when showMessage's image load completed with a bitmap.
        bitmap?.let {
            builder.setLargeIcon(it);
        }

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        //设置pendingIntent
        val pendingIntent = PendingIntent.getActivity(
            GlobalContext.getInstance().application,
            builder.hashCode(),
            AppLaunchIntents.getLaunchIntent()?.also {
                // navigationUri becomes the intent data and the whole message travels as the
                // push_msg extra, so the launched screen can read both.
                it.setData(msg.navigationUri)
                it.putExtra("push_msg", msg)
            },
            PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // The request code is builder.hashCode(), which in practice differs between builder
        // instances, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
        // notification's intent.
        builder.setContentIntent(pendingIntent)
        val notificationService =
            GlobalContext.getInstance().application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //Android 需注册channel
        NotifyChannelHelper.ensureNotifyChannel(notificationService)
        //推送角标处理
        val notification = builder.build();
        // The badge is updated from the built notification before that notification is posted.
        BadgeCountManager.updateBadge(notification);
        // The same notifyId yields the same id, so a repeat replaces the shown notification; all
        // messages without a notifyId share id 0 and replace one another.
        notificationService.notify(msg.notifyId?.hashCode()?:0, notification)
    }

    private fun parseHtml(text: String?) : Spanned? {
        if(com.alibaba.surgeon.instrument.InstrumentAPI.support(`$surgeonFlag`,"-1011489655")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-1011489655",arrayOf<Any?>(this,text)) as Spanned?
        }
        // Null or empty text yields null rather than an empty Spanned.
        if (TextUtils.isEmpty(text)) {
            return null
        }
        return Html.fromHtml(text)
    }

    private fun showMessage(msg: com.gallafen.notification.api.NotifyMessage) : Unit {
        if(com.alibaba.surgeon.instrument.InstrumentAPI.support(`$surgeonFlag`,"-1986208733")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1986208733",arrayOf<Any?>(this,msg))
            return
        }
        // Posting waits for the image loader when an icon URL is present; both the success and
        // failure callbacks post the notification.
        if (!TextUtils.isEmpty(msg.iconUrl)) {
            ImageUtils.loadImage2(msg.iconUrl, object : LoadImageCallback.SimpleLoadImageCallback() {
                // This callback object has its own support field, separate from the companion's.
                @Transient
                private var `$surgeonFlag`:com.alibaba.surgeon.bridge.ISurgeon? = null

                override fun onLoadingComplete(imageUri: String?, loadedImage: Bitmap?) {
                    if(com.alibaba.surgeon.instrument.InstrumentAPI.support(`$surgeonFlag`,"-1817945611")) {
                        `$surgeonFlag`!!.`surgeon$dispatch`("-1817945611",arrayOf<Any?>(this,imageUri,loadedImage))
                        return
                    }
                    showMessageInner(msg, loadedImage);
                }

                override fun onLoadingFailed(imageUri: String?, throwable: Throwable?) {
                    if(com.alibaba.surgeon.instrument.InstrumentAPI.support(`$surgeonFlag`,"-1436081024")) {
                        `$surgeonFlag`!!.`surgeon$dispatch`("-1436081024",arrayOf<Any?>(this,imageUri,throwable))
                        return
                    }
                    showMessageInner(msg);
                }

            })
        } else {
            showMessageInner(msg);
        }
    }

    /**
     * Can return before anything is posted when an icon has to be loaded first.
     */
    override fun dispatch(msg: com.gallafen.notification.api.NotifyMessage) : Unit {
        if(com.alibaba.surgeon.instrument.InstrumentAPI.support(`$surgeonFlag`,"-349908905")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-349908905",arrayOf<Any?>(this,msg))
            return
        }
        showMessage(msg)

    }

    override fun strategyType() : StrategyType  {
        if(com.alibaba.surgeon.instrument.InstrumentAPI.support(`$surgeonFlag`,"-1647306934")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-1647306934",arrayOf<Any?>(this)) as StrategyType
        }
        return StrategyType.System
    }
}
