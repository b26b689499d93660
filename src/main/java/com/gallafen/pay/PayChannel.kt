package com.gallafen.pay

/**
 * The pay channels' name for PayExecutor: one channel pays one IPayInfo subtype.
 */
typealias PayChannel<T> = PayExecutor<T>
