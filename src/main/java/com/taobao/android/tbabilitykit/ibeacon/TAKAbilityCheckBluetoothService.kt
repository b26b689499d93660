/*
 * Reports the device's Bluetooth LE readiness as one status code. When the ability runs,
 * onExecuteWithData passes the runtime context's Android context to isSupportBLE and wraps the
 * code as {"status": n}. It hands that result to the callback with "success" and also returns the
 * same object, so callers get the status either way.
 */
package com.taobao.android.tbabilitykit.ibeacon

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilitykit.AKAbilityFinishedResult
import com.taobao.android.abilitykit.AKBaseAbility
import com.taobao.android.abilitykit.AKIAbilityCallback
import com.taobao.android.abilitykit.AKIBuilderAbility
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.e_2
import com.taobao.android.abilitykit.h_2

class TAKAbilityCheckBluetoothService : AKBaseAbility<AKUIAbilityRuntimeContext>() {

    /**
     * 0 表示未知
     * 2 表示硬件不支持蓝牙
     * 3 表示用户未授权
     * 4 表示蓝牙关闭
     * 5 表示蓝牙可利用
     */
    private fun isSupportBLE(context: Context): Int {
        // First, check to see if BLE is supported by this device.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return 2
        }
        // The checks run in a fixed order and the first failing one decides, so a device without
        // the BLE feature gets 2 even if permissions are also missing. Permissions are tested only
        // on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionStatus = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_ADMIN
            )
            // Denial of either BLUETOOTH or BLUETOOTH_ADMIN is enough to return 3.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_DENIED
                || permissionStatus == PackageManager.PERMISSION_DENIED
            ) {
                return 3
            }
        }
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter: BluetoothAdapter? = bluetoothManager.adapter
        // A null adapter falls through to 0. Otherwise the radio state decides: 5 when enabled and
        // 4 when off. For example, a device with BLE, both permissions granted and Bluetooth
        // switched off yields {"status": 4}.
        if (bluetoothAdapter != null) {
            return if (bluetoothAdapter.isEnabled) 5 else 4
        }
        return 0
    }

    override fun onExecuteWithData(
        abilityData: h_2,
        abilityRuntimeContext: AKUIAbilityRuntimeContext,
        callback: AKIAbilityCallback
    ): e_2? {
        val data = JSONObject()
        val androidContext = abilityRuntimeContext.context
        data["status"] = isSupportBLE(androidContext)
        val result = AKAbilityFinishedResult(data)
        callback.callback("success", result)
        return result

    }

    class Builder : AKIBuilderAbility<Any?> {
        override fun build(data: Any?): TAKAbilityCheckBluetoothService {
            return TAKAbilityCheckBluetoothService()
        }
    }

    companion object {
        const val CHECKBLUETOOTHSERVICE = "8309474823798390938"
    }
}
