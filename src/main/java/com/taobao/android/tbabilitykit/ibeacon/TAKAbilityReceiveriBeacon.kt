/*
 * Scans for nearby beacon advertisements for countDown seconds and reports them with the strongest
 * signal first. collectBLE gets the Bluetooth manager and adapter on first use, starts a legacy LE
 * scan and posts a main-looper task to run later. While the scan runs, the scan callback passes
 * each record through parseScanData and stores any hit in collectedBeaconMap. The delayed task
 * reports the sorted beacons through the ability callback and then calls stopBeaconScan.
 */
package com.taobao.android.tbabilitykit.ibeacon

import android.annotation.TargetApi
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilitykit.AKAbilityFinishedResult
import com.taobao.android.abilitykit.AKBaseAbility
import com.taobao.android.abilitykit.AKIAbilityCallback
import com.taobao.android.abilitykit.AKIBuilderAbility
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.ApkInstaller
import com.taobao.android.abilitykit.CloudGameRuntimeApi
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class TAKAbilityReceiveriBeacon :AKBaseAbility<AKUIAbilityRuntimeContext>(){


    private var bm: BluetoothManager? = null
    private var mBleAdapter: BluetoothAdapter? = null
    private val jsonArray = JSONArray()
    /**
     * Keyed by uuid, major and minor, so each beacon has one entry and a later sighting of it
     * overwrites the earlier one with the newer rssi.
     */
    private val collectedBeaconMap: MutableMap<String, Beacon> = ConcurrentHashMap()



    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private var leScanCallback: BluetoothAdapter.LeScanCallback? = object : BluetoothAdapter.LeScanCallback {
        override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
            val beacon: Beacon? = parseScanData(scanRecord, rssi)
            if (beacon != null) {
                val key = String.format(
                    Locale.CHINA, "%s-%d-%d",
                    beacon.uuid, beacon.major, beacon.minor
                )
                collectedBeaconMap.put(key, beacon)
            }
        }
    }

    private val hex = "0123456789ABCDEF".toByteArray()
    private fun BytesToHexString(bytes: ByteArray): String {
        val hexChars = ByteArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masking turns a signed byte into 0..255 before it is split into nibbles. For
            // example, byte 0xA7 gives v = 167: the high nibble 10 becomes 'A' and the low nibble
            // 7 becomes '7'.
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = hex[v ushr 4]
            hexChars[j * 2 + 1] = hex[v and 0x0F]
        }
        return String(hexChars)
    }
    private var mHandler: Handler? = Handler(Looper.getMainLooper())
    private fun collectBLE(context: Context, countDown: Int, b: AKIAbilityCallback) {
        if (null == this.bm) {
            this.bm =
                context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        }
        if (null == this.mBleAdapter) {
            this.mBleAdapter = this.bm!!.adapter
        }
        if (null != this.mBleAdapter) {
            // The scan starts in every case. When countDown is not positive, the branch below
            // stops it again and reports "failure" at once.
            this.mBleAdapter!!.startLeScan(this.leScanCallback)
        }
        if (countDown <= 0) {
            val data = JSONObject()
            data["errorInfo"] = "countDown <=0  "
            this.mBleAdapter?.stopLeScan(this.leScanCallback)
            b.callback("failure", AKAbilityFinishedResult(data))
            return
        }
        // Results arrive only through this task, countDown * 1000 ms later (5 gives 5000 ms).
        mHandler?.postDelayed({
            // Copies the values into a list so that sorting does not touch the live map. The
            // comparator puts higher rssi first, so -40 comes before -70.
            val executeResultList = ArrayList(collectedBeaconMap.values)
            if (executeResultList.isNotEmpty()) {
                // strongest signal first
                Collections.sort(executeResultList, Comparator<Beacon> { first, second ->
                    second.rssi.compareTo(first.rssi)
                })
            }
            val data = JSONObject()
            data["content"] = executeResultList
            b.callback("success", AKAbilityFinishedResult(data))
            stopBeaconScan()
        }, (countDown * 1000).toLong())

    }

    /******解析搜索到的设备信息
     */
    fun parseScanData(scanData: ByteArray, rssi: Int): Beacon? {
        try {
            // Bytes 5 to 8 must be 0x4c, 0x00, 0x02 and 0x15. The UUID is read from bytes 9 to 24,
            // major from 25 to 26, minor from 27 to 28 and measured power from 29. A record
            // shorter than 30 bytes throws inside the try and yields null.
            if (scanData[5] == 0x4c.toByte() && scanData[6] == 0x00.toByte() && scanData[7] == 0x02.toByte() && scanData[8] == 0x15.toByte()
            ) { // 0x4c: 厂商Id在蓝牙协议中由SIG规定
// 标准的Beacon
                val uuidArray = ByteArray(16)
                System.arraycopy(scanData, 9, uuidArray, 0, 16)
                val uuid = BytesToHexString(uuidArray)
                // Groups the 32 upper-case hex characters as 8-4-4-4-12.
                val uuidHex: String = (uuid.substring(0, 8) + "-"
                        + uuid.substring(8, 12) + "-"
                        + uuid.substring(12, 16) + "-"
                        + uuid.substring(16, 20) + "-"
                        + uuid.substring(20, 32))
                val major = buildUint16(scanData[25], scanData[26])
                val minor = buildUint16(scanData[27], scanData[28])
                val measuredPower = scanData[29]
                return Beacon(uuidHex, major, minor, measuredPower, rssi)
            }
        } catch (exc: Throwable) {
        }
        return null
    }

    private fun buildUint16(hi: Byte, lo: Byte): Int {
        val hiVal = hi.toInt()
        val loVal = lo.toInt() and 0xff
        // In Kotlin, infix `and` binds looser than `+`, so the whole sum is masked. For example,
        // hi 0xFF (-1) and lo 0x01 give -256 + 1 = -255, which masks to 65281 (0xFF01).
        return (hiVal shl 8) + loVal and 0xffff
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun stopBeaconScan() {
        // If a scan callback is still held, this stops the scan and then nulls both the adapter
        // and that callback.
        collectedBeaconMap.clear()
        if (null != mHandler) {
            mHandler = null
        }
        if (null != leScanCallback) {
            if (null != this.mBleAdapter) {
                this.mBleAdapter!!.stopLeScan(leScanCallback)
            }
            this.mBleAdapter = null
            leScanCallback = null
        }
    }

    protected override fun onExecuteWithData(
        abilityData: CloudGameRuntimeApi,
        abilityRuntimeContext: AKUIAbilityRuntimeContext,
        callback: AKIAbilityCallback
    ): ApkInstaller<*>? {
        // Returns an empty result straight away. The scan output, or the failure for a
        // non-positive countDown, reaches the caller only through callback.
        this.jsonArray.clear()
        abilityData.i("uuid")
        val countDown = abilityData.e("countDown")
        val androidContext = abilityRuntimeContext.context
        this.collectBLE(androidContext, countDown, callback)
        return AKAbilityFinishedResult()

    }

    class Builder : AKIBuilderAbility<Any?> {
        override fun build(data: Any?): TAKAbilityReceiveriBeacon {
            return TAKAbilityReceiveriBeacon()
        }
    }

    companion object {
        const val RECEIVERIBEACON = "-7403735168927518475"
    }
}
