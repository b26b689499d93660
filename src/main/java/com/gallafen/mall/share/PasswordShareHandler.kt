/*
 * Shares by passing the activity and share bean to the expand registered in ShareExpandRegistry to
 * copy a password. The other hooks do nothing.
 */
package com.gallafen.mall.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.gallafen.share.api.ShareBean

/**
 * 复制口令分享策略
 *
 */
class PasswordShareHandler : ShareStrategy {
    override fun share(activity: Activity?, shareInfo: ShareBean?, callback: ShareListener?) {
        // Returns quietly if the activity, shareInfo or registered expand is null. The callback is
        // never invoked here.
        ShareExpandRegistry.expand?.copyPassword(activity ?: return, shareInfo ?: return)
    }

    override fun shareBitmap(bitmap: Bitmap?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onNewIntent(intent: Intent?) {

    }

    override fun onDestroy() {

    }
}
