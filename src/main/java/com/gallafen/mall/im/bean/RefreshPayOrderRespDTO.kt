/*
 * Holds eleven nullable values in private properties that are reached only through the explicit
 * get and set methods below. Each method copies the class-wide `$surgeonFlag` hook into a local
 * and asks InstrumentAPI.support whether that method's own key string is handled. If it is, the
 * call goes to surgeon$dispatch with this, plus the new value for setters, and the backing field
 * is left alone. Otherwise the field is read or written directly. No method calls another, so they
 * can be used in any order, and all instances share the one hook.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class RefreshPayOrderRespDTO {
    /**
     * 支付方式
     */
    private var payMode: String? = null

    /**
     * 资金单号
     */
    private var fundOrderNo: String? = null

    /**
     * Private like every property in the class, so Kotlin generates no accessors of its own, and
     * the explicit getX/setX methods below are the only way in or out.
     */
    private var payInfo: String? = null

    /**
     * 支付状态
     */
    private var payStatus: Int? = null

    /**
     * 支付成功内嵌页
     */
    private var processSuccessUrl: String? = null

    private var jumpUrlFlag: Boolean? = null

    private var callbackUrl: String? = null

    private var handleStatus: Int? = null

    private var payProduct: String? = null

    /**
     * Kept as text, not a number, so a caller that computes with the price must parse it and
     * handle a null or malformed value itself.
     */
    private var payPrice: String? = null

    /**
     * Boxed Long so that null can stand for an absent value; the unit is not fixed by this class.
     */
    private var qrCodeExpire: Long? = null

    /**
     * With no hook, or a hook that does not support this key, the result is simply the stored
     * payMode, which is null until setPayMode runs.
     */
    fun getPayMode(): String? {
        // Read once into a local so the null check, the support check and the dispatch all use the
        // same hook, even if the shared slot is replaced meanwhile.
        val surgeon = `$surgeonFlag`
        // The && short-circuits, so InstrumentAPI.support is never called with a null hook.
        if (surgeon != null && InstrumentAPI.support(surgeon, "2051890096")) {
            // The handler's result is cast to String?; anything other than a String or null makes
            // this throw ClassCastException.
            return surgeon.`surgeon$dispatch`("2051890096", arrayOf<Any?>(this)) as String?
        }
        return payMode
    }

    /**
     * When the key is supported the value goes only to the handler, so a later getPayMode without
     * dispatch still returns the old payMode.
     */
    fun setPayMode(payMode: String?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "1862797254")) {
            surgeon.`surgeon$dispatch`("1862797254", arrayOf<Any?>(this, payMode))
        } else {
            this.payMode = payMode
        }
    }

    fun getFundOrderNo(): String? {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "-1968217617")) {
            return surgeon.`surgeon$dispatch`("-1968217617", arrayOf<Any?>(this)) as String?
        }
        return fundOrderNo
    }

    fun setFundOrderNo(fundOrderNo: String?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "1109812071")) {
            surgeon.`surgeon$dispatch`("1109812071", arrayOf<Any?>(this, fundOrderNo))
        } else {
            this.fundOrderNo = fundOrderNo
        }
    }

    fun getPayInfo(): String? {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "-887450821")) {
            return surgeon.`surgeon$dispatch`("-887450821", arrayOf<Any?>(this)) as String?
        }
        return payInfo
    }

    fun setPayInfo(payInfo: String?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "937542043")) {
            surgeon.`surgeon$dispatch`("937542043", arrayOf<Any?>(this, payInfo))
        } else {
            this.payInfo = payInfo
        }
    }

    /**
     * Same routing as getPayMode; the dispatched result must be an Integer or null to pass the
     * Int? cast.
     */
    fun getPayStatus(): Int? {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "1322431400")) {
            return surgeon.`surgeon$dispatch`("1322431400", arrayOf<Any?>(this)) as Int?
        }
        return payStatus
    }

    fun setPayStatus(payStatus: Int?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "527058826")) {
            surgeon.`surgeon$dispatch`("527058826", arrayOf<Any?>(this, payStatus))
        } else {
            this.payStatus = payStatus
        }
    }

    fun getProcessSuccessUrl(): String? {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "374341376")) {
            return surgeon.`surgeon$dispatch`("374341376", arrayOf<Any?>(this)) as String?
        }
        return processSuccessUrl
    }

    fun setProcessSuccessUrl(processSuccessUrl: String?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "-269324426")) {
            surgeon.`surgeon$dispatch`("-269324426", arrayOf<Any?>(this, processSuccessUrl))
        } else {
            this.processSuccessUrl = processSuccessUrl
        }
    }

    /**
     * Boolean? gives three states: true, false, and null when the flag was never set.
     */
    fun getJumpUrlFlag(): Boolean? {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "-17630293")) {
            return surgeon.`surgeon$dispatch`("-17630293", arrayOf<Any?>(this)) as Boolean?
        }
        return jumpUrlFlag
    }

    fun setJumpUrlFlag(jumpUrlFlag: Boolean?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "-117846189")) {
            surgeon.`surgeon$dispatch`("-117846189", arrayOf<Any?>(this, jumpUrlFlag))
        } else {
            this.jumpUrlFlag = jumpUrlFlag
        }
    }

    fun getCallbackUrl(): String? {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "1429461423")) {
            return surgeon.`surgeon$dispatch`("1429461423", arrayOf<Any?>(this)) as String?
        }
        return callbackUrl
    }

    fun setCallbackUrl(callbackUrl: String?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "-936320089")) {
            surgeon.`surgeon$dispatch`("-936320089", arrayOf<Any?>(this, callbackUrl))
        } else {
            this.callbackUrl = callbackUrl
        }
    }

    fun getHandleStatus(): Int? {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "-2112666916")) {
            return surgeon.`surgeon$dispatch`("-2112666916", arrayOf<Any?>(this)) as Int?
        }
        return handleStatus
    }

    fun setHandleStatus(handleStatus: Int?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "1654413166")) {
            surgeon.`surgeon$dispatch`("1654413166", arrayOf<Any?>(this, handleStatus))
        } else {
            this.handleStatus = handleStatus
        }
    }

    fun getPayProduct(): String? {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "493527608")) {
            return surgeon.`surgeon$dispatch`("493527608", arrayOf<Any?>(this)) as String?
        }
        return payProduct
    }

    fun setPayProduct(payProduct: String?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "304570534")) {
            surgeon.`surgeon$dispatch`("304570534", arrayOf<Any?>(this, payProduct))
        } else {
            this.payProduct = payProduct
        }
    }

    fun getPayPrice(): String? {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "469040402")) {
            return surgeon.`surgeon$dispatch`("469040402", arrayOf<Any?>(this)) as String?
        }
        return payPrice
    }

    fun setPayPrice(payPrice: String?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "1773022732")) {
            surgeon.`surgeon$dispatch`("1773022732", arrayOf<Any?>(this, payPrice))
        } else {
            this.payPrice = payPrice
        }
    }

    /**
     * The dispatched value must be a java.lang.Long; a boxed Integer fails the Long? cast even if
     * its number would fit.
     */
    fun getQrCodeExpire(): Long? {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "1228352755")) {
            return surgeon.`surgeon$dispatch`("1228352755", arrayOf<Any?>(this)) as Long?
        }
        return qrCodeExpire
    }

    /**
     * Setting null clears the stored value, since null passes straight through to the field like
     * any other value.
     */
    fun setQrCodeExpire(qrCodeExpire: Long?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "-1393380971")) {
            surgeon.`surgeon$dispatch`("-1393380971", arrayOf<Any?>(this, qrCodeExpire))
        } else {
            this.qrCodeExpire = qrCodeExpire
        }
    }

    /**
     * The hook lives in the companion, so it is a single class-level slot shared by every
     * instance; while it holds null, every accessor above uses its backing field.
     */
    companion object {
        // Hot-patch hook, set by the patch framework via reflection
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
