package com.gallafen.gcmall.idcardcapture.camera

import android.content.Context
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import kotlin.math.abs

/**
 * The back camera's preview for the ID-card capture screen. The camera opens with the surface and
 * is released when the surface goes; moving the phone and holding it still again refocuses.
 */
@Suppress("DEPRECATION")
class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), SurfaceHolder.Callback, SensorEventListener {

    var camera: Camera? = null
        private set

    private var flashOn = false
    private var callbackAttached = false
    private var lastAcceleration: FloatArray? = null
    private var moving = false
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    fun attachSurfaceCallback() {
        if (!callbackAttached) {
            holder.addCallback(this)
            callbackAttached = true
        }
    }

    fun restartPreview() {
        if (!holder.surface.isValid) return
        val camera = this.camera ?: openCamera() ?: return
        try {
            camera.setPreviewDisplay(holder)
            camera.startPreview()
        } catch (e: Exception) {
            releaseCamera()
        }
    }

    fun autoFocus() {
        try {
            camera?.autoFocus(null)
        } catch (e: RuntimeException) {
            // Focusing fails while the preview is stopped; the next movement tries again.
        }
    }

    fun isFlashOn(): Boolean = flashOn

    fun setFlashEnabled(enabled: Boolean) {
        val camera = this.camera ?: return
        val parameters = camera.parameters
        parameters.flashMode = if (enabled) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        camera.parameters = parameters
        flashOn = enabled
    }

    fun startFocusListening() {
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun stopFocusListening() {
        sensorManager?.unregisterListener(this)
        lastAcceleration = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        val last = lastAcceleration
        val now = event.values.copyOf(3)
        lastAcceleration = now
        if (last != null && (0..2).any { abs(now[it] - last[it]) > MOVE_THRESHOLD }) {
            moving = true
        } else if (last != null && moving) {
            moving = false
            autoFocus()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        restartPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        camera?.stopPreview()
        restartPreview()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        holder.removeCallback(this)
        callbackAttached = false
        releaseCamera()
    }

    private fun openCamera(): Camera? {
        return try {
            Camera.open()?.also {
                camera = it
                flashOn = false
            }
        } catch (e: RuntimeException) {
            null
        }
    }

    private fun releaseCamera() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
        flashOn = false
    }

    companion object {
        private const val MOVE_THRESHOLD = 1.5f
    }
}
