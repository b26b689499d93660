/*
 * Empty marker type, kept by @Keep, that payment payloads such as AliPayInfo implement.
 */
package com.gallafen.pay.api

import androidx.annotation.Keep

@Keep
interface IPayInfo {
}
