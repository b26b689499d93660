/*
 * Receives the key calls of a setCustomKeys block and writes each one to a single crash-reporting
 * instance. Each overload forwards at once to the matching setCustomKey, so nothing is collected
 * or deferred.
 */
package com.r2.diablo.base.crashlytics.ktx

import com.r2.diablo.base.crashlytics.DiablobaseCrashlytics

class KeyValueBuilder(private val crashlytics: DiablobaseCrashlytics) {
  /**
   * The overload is chosen by the value's static type: key("n", 1) goes to Int, 1L to Long, and 1f
   * to Float.
   */
  fun key(
      key: String,
      value: Boolean,
  ) {
    crashlytics.setCustomKey(key, value)
  }

  fun key(
      key: String,
      value: Double,
  ) {
    crashlytics.setCustomKey(key, value)
  }

  fun key(
      key: String,
      value: Float,
  ) {
    crashlytics.setCustomKey(key, value)
  }

  fun key(
      key: String,
      value: Int,
  ) {
    crashlytics.setCustomKey(key, value)
  }

  fun key(
      key: String,
      value: Long,
  ) {
    crashlytics.setCustomKey(key, value)
  }

  fun key(
      key: String,
      value: String,
  ) {
    crashlytics.setCustomKey(key, value)
  }
}
