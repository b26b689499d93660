/*
 * Captures a photo of one side of an ID card and returns it to the caller as a JPEG file path.
 * Once camera and storage permission is confirmed, init builds the screen and shows a live preview
 * with a guide frame. A shot grabs a single preview frame, turns it into a Bitmap and cuts out the
 * area under the guide frame by proportion. That piece is shown in CropView for confirmation, and
 * the final crop is written to the cache directory. Heavy work runs on Dispatchers.IO and view
 * changes return to Main, while any uncaught failure in those coroutines goes to exceptionHandler,
 * which closes the page.
 */
package com.gallafen.gcmall.idcardcapture

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.adapter.gundamx.BaseBizActivity
import com.gallafen.gcmall.idcardcapture.camera.CameraView
import com.gallafen.gcmall.idcardcapture.crop.CropView
import com.gallafen.mall.utils.clicks
import com.gallafen.mall.utils.throttleFirst
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 身份证拍照页面
 */
class IdCardCaptureActivity : BaseBizActivity(), View.OnClickListener {

    /**
     * PARAM_CAPTURE_TYPE is read as an Int extra; RESULT_IMG_PATH carries the absolute path of the
     * saved JPEG alongside RESULT_CODE_SUCCESS.
     */
    companion object {

        /**
         * 参数：拍照类型
         * 1：人像照；2：国徽
         */
        const val PARAM_CAPTURE_TYPE = "param_capture_type"

        /** 返回码：拍照成功 */
        const val RESULT_CODE_SUCCESS = 70001

        /** 返回码：拍照异常/拍照失败 */
        const val RESULT_CODE_FAIL = 70002

        /** 文件路径 */
        const val RESULT_IMG_PATH = "result_img_path"
    }

    /**
     * 1 selects the portrait guide and 2 the emblem guide; any other value keeps whatever image
     * and tips the layout itself defines.
     */
    private var mCaptureType = 1

    /**
     * Any uncaught exception in a coroutine launched with this handler shows the error toast and
     * finishes without calling setResult, so the caller gets RESULT_CANCELED.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ ->
        gobackWithException()
    }

    /**
     * Stays null until initView runs, so the safe calls in onStart and onStop do nothing while the
     * permission request is still pending.
     */
    private var cameraView: CameraView? = null

    /**
     * The lateinit views below are only assigned in initView; touching them before init has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var cameraFlashSwitchImageView: ImageView

    /* 指示View */
    private lateinit var previewImageView: ImageView

    private var takeLayout: View? = null

    private var confirmLayout: View? = null

    private lateinit var cropImageView: CropView

    /* tips */
    private var captureTipsTextView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state value wins, then the launching intent's extra, then 1.
        mCaptureType = savedInstanceState?.getInt(PARAM_CAPTURE_TYPE, intent.getIntExtra(PARAM_CAPTURE_TYPE, 1))
            ?: intent.getIntExtra(PARAM_CAPTURE_TYPE, 1)

        val permissionService = ServiceLocator.getService(IPermissionService::class.java)
        // If the service cannot be found or either permission is missing, the page waits for the
        // request callback; otherwise it builds the UI straight away.
        if (permissionService == null || !permissionService.isPermissionGranted(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        ) {
            ServiceLocator.getService(IPermissionService::class.java)
                ?.with(this)
                ?.setOnResultCallback(object : OnResultCallback {
                    override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
                        if (isGranted) {
                            // The UI is built only after a grant; a denial toasts and closes the
                            // page.
                            init()
                        } else {
                            ToastUtils.showToastMessage("授权才可以使用拍照服务哦~")
                            finish()
                        }
                    }
                })?.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        } else {
            init()
        }
    }

    private fun init() {
        setContentView(R.layout.back_id_card_capture)
        // The screen is landscape only, which matches the wide card guide.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        initView()
        initListener()
    }

    private fun initListener() {
        cameraView?.setOnClickListener(this)
        cameraFlashSwitchImageView.setOnClickListener(this)
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.btn_retake).setOnClickListener(this)

        // Both buttons are collected as flows in lifecycleScope, so the collectors stop when the
        // activity is destroyed.
        val btnOk = findViewById<View>(R.id.iv_camera_result_ok)
        btnOk.clicks()
            .throttleFirst(500).onEach {
                finalCrop()
            }.launchIn(lifecycleScope)

        val btnShot = findViewById<View>(R.id.iv_camera_take)
        btnShot.clicks()
            .throttleFirst(500).onEach {
                takePhoto()
            }.launchIn(lifecycleScope)
    }

    private fun initView() {
        cameraView = findViewById(R.id.camera_view)
        takeLayout = findViewById(R.id.layout_take)
        confirmLayout = findViewById(R.id.layout_confirm)
        captureTipsTextView = findViewById(R.id.capture_tips)
        previewImageView = findViewById(R.id.previewImageView)
        cameraFlashSwitchImageView = findViewById(R.id.cameraFlashSwitchImageView)
        cropImageView = findViewById(R.id.cropImageView)

        if (mCaptureType == 1) {
            previewImageView.setImageResource(
                R.drawable.back_id_card_capture_renxiang
            )
            captureTipsTextView?.text = resources.getString(
                R.string.back_id_card_single_id, "头像"
            )
        } else if (mCaptureType == 2) {
            previewImageView.setImageResource(
                R.drawable.back_id_card_capture_guohui
            )
            captureTipsTextView?.text = resources.getString(
                R.string.back_id_card_single_id, "国徽"
            )
        }
        // The preview view is revealed 500 ms after layout rather than at once.
        lifecycleScope.launch {
            delay(500)
            cameraView?.visibility = VISIBLE
        }
    }

    /**
     * Switches to the confirm state: the capture controls, guide and preview are hidden and the
     * crop editor is shown.
     */
    internal fun setCropLayout() {
        takeLayout?.visibility = GONE
        confirmLayout?.visibility = VISIBLE
        previewImageView.visibility = GONE
        cameraView?.visibility = GONE
        cropImageView.visibility = VISIBLE
    }

    /**
     * Returns to the capture state and triggers a new focus pass.
     */
    private fun setTakePhotoLayout() {
        takeLayout?.visibility = VISIBLE
        confirmLayout?.visibility = GONE
        previewImageView.visibility = VISIBLE
        cameraView?.visibility = VISIBLE
        cropImageView.visibility = GONE
        cameraView?.autoFocus()
    }

    /**
     * 开始裁剪
     */
    internal fun startCropImage(bitmap: Bitmap?) {
        // A local copy lets the null check smart-cast the mutable property.
        val localCamera1Preview = cameraView
        if (bitmap == null || localCamera1Preview == null) {
            gobackWithException()
            return
        }

        // The guide frame's bounds are turned into fractions of the camera view's size, which
        // assumes the captured frame spans the whole camera view.
        val cameraLeft = previewImageView.left
        val cameraTop = previewImageView.top
        val cameraWidth = previewImageView.width
        val cameraHeight = previewImageView.height

        val previewCameraWidth = localCamera1Preview.width
        val previewCameraHeight = localCamera1Preview.height

        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        // 指示框在预览区域中的相对位置，按比例映射到图片上
        val cropStartRatio1 = cameraLeft * 1.0 / previewCameraWidth
        val cropStartRatio2 = cameraTop * 1.0 / previewCameraHeight
        val cropEndRatio1 = (cameraLeft + cameraWidth) * 1.0 / previewCameraWidth
        val cropEndRatio2 = (cameraTop + cameraHeight) * 1.0 / previewCameraHeight

        // If the computed rectangle falls outside the bitmap, createBitmap throws
        // IllegalArgumentException, and the handler then closes the page.
        lifecycleScope.launch(exceptionHandler + Dispatchers.IO) {
            val cropBitmap = Bitmap.createBitmap(
                bitmap,
                (bitmapWidth * cropStartRatio1).toInt(),
                (bitmapHeight * cropStartRatio2).toInt(),
                ((cropEndRatio1 - cropStartRatio1) * bitmapWidth).toInt(),
                ((cropEndRatio2 - cropStartRatio2) * bitmapHeight).toInt()
            )
            // The view switch and handing the bitmap to CropView must run on the main thread.
            launch(Dispatchers.Main) {
                setCropLayout()
                cropImageView.setBitmap(cropBitmap)
            }
        }
    }

    private fun takePhoto() {
        // The camera view is disabled so its tap-to-focus cannot fire while the frame is being
        // processed; retake enables it again.
        cameraView?.isEnabled = false
        // The one-shot callback delivers only the next preview frame, so each call yields a single
        // frame at preview resolution, not full picture size.
        cameraView?.camera?.setOneShotPreviewCallback { data, camera ->
            val parameters = camera.parameters
            val previewSize = parameters.previewSize
            // Stopping the preview freezes the image until retake or onStart restarts it.
            camera.stopPreview()
            lifecycleScope.launch(exceptionHandler + Dispatchers.IO) {
                val bitmap = getBitmapFromByte(data, previewSize.width, previewSize.height)
                launch(Dispatchers.Main) {
                    startCropImage(bitmap)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.camera_view -> {
                cameraView?.autoFocus()
            }
            R.id.iv_back -> {
                finish()
            }
            R.id.iv_camera_take -> {
                takePhoto()
            }
            R.id.cameraFlashSwitchImageView -> {
                if (hasFlash()) {
                    // Comparing with true treats a null camera view the same as flash off.
                    if (true == cameraView?.isFlashOn()) {
                        cameraView?.setFlashEnabled(false)
                        cameraFlashSwitchImageView.setImageResource(
                            R.drawable.icon_camera_flash_off
                        )
                    } else {
                        cameraView?.setFlashEnabled(true)
                        cameraFlashSwitchImageView.setImageResource(
                            R.drawable.icon_camera_flash_on
                        )
                    }
                } else {
                    ToastUtils.showToastMessage("该设备不支持闪光灯")
                }
            }
            // Retake enables taps again, reattaches the surface, restarts the preview and resets
            // the flash icon before showing the capture controls.
            R.id.btn_retake -> {
                cameraView?.isEnabled = true
                cameraView?.attachSurfaceCallback()
                cameraView?.restartPreview()
                cameraFlashSwitchImageView.setImageResource(
                    R.drawable.icon_camera_flash_on
                )
                setTakePhotoLayout()
            }
        }
    }

    /**
     * The preview is restarted every time the page becomes visible, because takePhoto stops it.
     */
    override fun onStart() {
        super.onStart()
        cameraView?.startFocusListening()
        cameraView?.attachSurfaceCallback()
        cameraView?.restartPreview()
    }

    override fun onStop() {
        super.onStop()
        cameraView?.stopFocusListening()
    }

    /**
     * The buffer is treated as NV21; a 1920×1080 frame is 1920×1080×1.5 = 3,110,400 bytes. The
     * frame is encoded to JPEG at quality 80 and then decoded again, and the result is null if the
     * data is missing, encoding fails, or decoding fails.
     */
    internal fun getBitmapFromByte(data: ByteArray?, width: Int, height: Int): Bitmap? {
        if (data == null) {
            return null
        }

        val yuvImage = YuvImage(data, ImageFormat.NV21, width, height, null)
        val baos = ByteArrayOutputStream(data.size)
        if (yuvImage.compressToJpeg(
                Rect(0, 0, width, height), 80,
                baos
            )
        ) {
            val bytes = baos.toByteArray()
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        return null
    }

    /**
     * Reached from null inputs in startCropImage and from exceptionHandler; it closes the page
     * without setting a result.
     */
    internal fun gobackWithException() {
        ToastUtils.showToastMessage("拍照异常，请退出重试")
        finish()
    }

    /**
     * A null crop result closes the page; otherwise the file is written on IO, and the result is
     * set and the page closed on Main.
     */
    private fun finalCrop() {
        cropImageView.crop(object : CropView.OnCropListener {
            override fun onCrop(bitmap: Bitmap?) {
                if (bitmap == null) {
                    ToastUtils.showToastMessage("获取拍照结果异常，请退出重试")
                    finish()
                } else {
                    lifecycleScope.launch(exceptionHandler + Dispatchers.IO) {
                        // The name depends on the type, so type 2 writes id_card_capture_2.jpg;
                        // the two sides never overwrite each other, but a later shot of the same
                        // side replaces the earlier file.
                        val file = File(cacheDir, "id_card_capture_$mCaptureType.jpg")
                        FileOutputStream(file).use {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                        }
                        launch(Dispatchers.Main) {
                            setResult(
                                RESULT_CODE_SUCCESS,
                                Intent().putExtra(RESULT_IMG_PATH, file.absolutePath)
                            )
                            finish()
                        }
                    }
                }
            }
        }, true)
    }

    /**
     * 是否支持闪光灯
     */
    private fun hasFlash(): Boolean {
        // This checks whether the device has any camera flash, not whether the camera in use has
        // one.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }
}
