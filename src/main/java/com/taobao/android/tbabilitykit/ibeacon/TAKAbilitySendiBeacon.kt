/*
 * Advertises a beacon payload for a limited number of seconds. onExecuteWithData rejects a
 * non-positive countDown and gathers uuid, major, minor and power, then calls startAdvertise.
 * startAdvertise gets the Bluetooth manager on first use and builds the settings and payload. It
 * starts advertising with the shared AdvertiseCallback and posts a main-looper task that later
 * stops advertising and clears that callback. Success or errorInfo is returned synchronously as
 * the ability result.
 */
package com.taobao.android.tbabilitykit.ibeacon

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilitykit.AKAbilityFinishedResult
import com.taobao.android.abilitykit.AKBaseAbility
import com.taobao.android.abilitykit.AKIAbilityCallback
import com.taobao.android.abilitykit.AKIBuilderAbility
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.ApkInstaller
import com.taobao.android.abilitykit.CloudGameRuntimeApi
import com.taobao.android.abilitykit.utils.DialogLayout
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

class TAKAbilitySendiBeacon : AKBaseAbility<AKUIAbilityRuntimeContext>() {


    private var bm: BluetoothManager? = null
    internal var mHandler: Handler? = Handler(Looper.getMainLooper())


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createIBeaconAdvertiseData(proximityUuid: UUID, major: Int, minor: Int, txPower: Byte): AdvertiseData {
        // The payload is 23 bytes: type 1 + length 1 + uuid 16 + major 2 + minor 2 + power 1.
        // Big-endian order puts the UUID's most significant byte first, which is the field layout
        // parseScanData reads after its 0x4c check.
        val manufacturerData = ByteArray(23)
        val byteBuffer = ByteBuffer.wrap(manufacturerData)
        byteBuffer.order(ByteOrder.BIG_ENDIAN)
        byteBuffer.put(0x02.toByte()) //Data type: iBeacon
        byteBuffer.put(0x15.toByte()) //Data length: 21 bytes
        byteBuffer.putLong(proximityUuid.mostSignificantBits) //Beacon uuid 16 bytes
        byteBuffer.putLong(proximityUuid.leastSignificantBits)
        // toShort keeps only the low 16 bits, so 65535 is written as 0xFFFF and 65536 as 0x0000.
        byteBuffer.putShort(major.toShort()) //Beacon major 2 bytes
        byteBuffer.putShort(minor.toShort()) //Beacon minor 2 bytes
        byteBuffer.put(txPower) //txPower


        val manufacturerDataVal = AdvertiseData.Builder()
        manufacturerDataVal.addManufacturerData(0x4c, manufacturerData)
        return manufacturerDataVal.build()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun makeAdvertiseSetting(): AdvertiseSettings {
        val builder = AdvertiseSettings.Builder()
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
        builder.setConnectable(true)
        // A timeout of 0 sets no advertising time limit, so advertising continues until the
        // delayed task below stops it.
        builder.setTimeout(0)
        return builder.build()
    }

    internal var callback: AdvertiseCallback?= null;

    /**
     * Starts iBeacon advertising and schedules a follow-up task after countDown seconds.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startAdvertise(context: Context, uuid: String, major: Int, minor: Int, txPower: Int, countDown: Int) {

        if (null == this.bm) {
            this.bm =
                context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        }

        // The same AdvertiseCallback instance is passed to both startAdvertising and
        // stopAdvertising. It is created again only after the delayed stop has cleared it.
        if (null == this.callback) {
            this.callback = object : AdvertiseCallback() {}
        }

        val bm = this.bm
        if (null != bm) {
            val adapter: BluetoothAdapter? = bm.adapter
            if (null != adapter) {
                val mBluetoothLeAdvertiser = adapter.bluetoothLeAdvertiser
                if (null != mBluetoothLeAdvertiser) {
                    val settings = makeAdvertiseSetting()

                    // A malformed string throws here. The exception propagates to
                    // onExecuteWithData, which turns it into errorInfo.
                    val uuid = UUID.fromString(uuid)

                    val iBeaconData = createIBeaconAdvertiseData(uuid, major, minor, txPower.toByte())
                    mBluetoothLeAdvertiser.startAdvertising(
                        settings, iBeaconData,
                        this.callback
                    )
                }
                // The stop task is posted whenever an adapter exists, even when no advertiser was
                // available. It runs countDown * 1000 ms later; for example, 10 gives 10000 ms.
                if (null != this.mHandler) {
                    mHandler?.postDelayed({
                        // stop advertising once the countdown has elapsed
                        callback?.let { adapter.bluetoothLeAdvertiser?.stopAdvertising(it) }
                        callback = null
                    }, (countDown * 1000).toLong())
                }
            }
        }
    }


    override fun onExecuteWithData(
        abilityData: CloudGameRuntimeApi,
        abilityRuntimeContext: AKUIAbilityRuntimeContext,
        callback: AKIAbilityCallback
    ): ApkInstaller<*>? {
        // uuid 必传
        val uuid: String?
        val major: Int
        val minor: Int
        val power: Int
        val countDown: Int
        // Any exception, such as a null uuid hitting !! or a bad UUID string, ends here and an
        // errorInfo result is returned.
        try {
            uuid = abilityData.i("uuid")
            major = abilityData.e("major")
            minor = abilityData.e("minor")
            countDown = abilityData.e("countDown")
            // A non-positive countDown is rejected before anything is started. For example, 0
            // yields {"errorInfo": " count <= 0"}.
            if (countDown <= 0) {
                val data = JSONObject()
                data["errorInfo"] = " count <= 0"
                return AKAbilityFinishedResult(data)
            }
            // DEFAULT_BLE_POWER is passed alongside the key "power". A null outcome trips !! and
            // lands in the catch.
            power = abilityData.let { DialogLayout.d(it.h(), "power", DEFAULT_BLE_POWER) }!!
            val androidContext = abilityRuntimeContext.context
            this.startAdvertise(androidContext, uuid!!, major, minor, power, countDown)

        } catch (exc: Throwable) {
            val data = JSONObject()
            data["errorInfo"] = exc.message ?: exc.toString()
            return AKAbilityFinishedResult(data)
        }
        return AKAbilityFinishedResult();
    }


    class Builder : AKIBuilderAbility<Any?> {
        override fun build(data: Any?): TAKAbilitySendiBeacon {
            return TAKAbilitySendiBeacon()
        }
    }

    companion object {

        const val SENDIBEACON = "-3962292106007261114"
        /**
         * Ends up as the single measured-power byte; -50 becomes 0xCE after toByte().
         */
        const val DEFAULT_BLE_POWER = -50

    }
}
