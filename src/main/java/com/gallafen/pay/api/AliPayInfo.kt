/*
 * IPayInfo holding one mutable string of order payment data, null by default.
 */
package com.gallafen.pay.api

class AliPayInfo(var orderPayInfo: String? = null) : IPayInfo {
}
