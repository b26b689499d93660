/*
 * Holds one passport connect request: mutable target and identity fields, a Bundle of extras, a
 * loading helper and a set of lifecycle flags. The flags start false and are plain vars with no
 * checks between them, so the connect flow can set them in any order. Equality and hashing use
 * only the nine constructor values. The flags and connectLoading are left out, so two requests in
 * different states still compare equal.
 */
package connect.model

import android.os.Bundle
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnectLoading

class PassportConnectInfo(
    var url: String?,
    val connectType: String?,
    var targetAppCode: String?,
    var targetBizId: String?,
    var connectScene: String?,
    var vCode: String?,
    var passportId: String?,
    var traceId: String?,
    val extra: Bundle
) {

    val connectLoading = PassportConnectLoading()

    /**
     * overrideTarget
     *
     * 是否使用当前连接信息覆盖 targetBizId / targetAppCode
     */
    var isOverrideTarget: Boolean = false

    var isPending = false

    /**
     * isAuthorized
     * 是否经过鉴权
     */
    var isAuthorized = false

    /**
     * isAttached
     * 是否进入
     */
    var isAttached = false

    /**
     * isFinished
     * 是否完成
     */
    var isFinished = false

    /**
     * cancelled
     * 是否取消
     */
    var isCancelled: Boolean = false

    /**
     * isWaitAttach
     * 读取 extra 中的 waitAttach 标记
     */
    fun isWaitAttach(): Boolean {
        // A missing key reads as false.
        return extra.getBoolean("waitAttach", false)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PassportConnectInfo) return false

        if (url != other.url) return false
        if (connectType != other.connectType) return false
        if (targetAppCode != other.targetAppCode) return false
        if (targetBizId != other.targetBizId) return false
        if (connectScene != other.connectScene) return false
        if (vCode != other.vCode) return false
        if (passportId != other.passportId) return false
        if (traceId != other.traceId) return false
        // Bundle does not override equals, so this compares by reference. Two infos holding
        // separate Bundles with identical contents are unequal.
        if (extra != other.extra) return false

        return true
    }

    /**
     * Most fields here are var, so changing url or the target fields after the object is put in a
     * hashed collection changes its hash and can make it unfindable there.
     */
    override fun hashCode(): Int {
        var result = url?.hashCode() ?: 0
        result = 31 * result + (connectType?.hashCode() ?: 0)
        result = 31 * result + (targetAppCode?.hashCode() ?: 0)
        result = 31 * result + (targetBizId?.hashCode() ?: 0)
        result = 31 * result + (connectScene?.hashCode() ?: 0)
        result = 31 * result + (vCode?.hashCode() ?: 0)
        result = 31 * result + (passportId?.hashCode() ?: 0)
        result = 31 * result + (traceId?.hashCode() ?: 0)
        result = 31 * result + extra.hashCode()
        return result
    }

    override fun toString(): String {
        return "PassportConnectInfo(url=$url, connectType=$connectType, targetAppCode=$targetAppCode, targetBizId=$targetBizId, connectScene=$connectScene, vCode=$vCode, passportId=$passportId, traceId=$traceId, extra=$extra)"
    }


}
