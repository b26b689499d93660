/*
 * Contract for each platform strategy: share() starts a share, and the other methods receive
 * activity results, new intents, bitmaps and destroy events.
 */
package com.gallafen.mall.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.gallafen.share.api.ShareBean

interface ShareStrategy {
    fun share(activity: Activity?, shareInfo: ShareBean?, callback: ShareListener?)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onNewIntent(intent: Intent?)
    fun shareBitmap(bitmap: Bitmap?)
    fun onDestroy()
}
