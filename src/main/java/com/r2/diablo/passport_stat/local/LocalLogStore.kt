/*
 * Keeps a capped list of pending log strings in local preferences under one key. One lock makes
 * saves and fetches run one at a time, so neither reads a half-written list. saveLogs puts new
 * logs ahead of the stored ones, drops duplicates and trims the list to the cache limit.
 * fetchForUpload takes a batch from the front and writes the rest back, or it removes the key when
 * all entries fit in one batch.
 */
@file:JvmName("LocalLogStore")

package com.r2.diablo.passport_stat.local

import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import logging.Logger2

private val lock = Any()

private const val STORAGE_KEY = "account_key_local_log"

/**
 * A null collection changes nothing. The set keeps insertion order and lists new logs before
 * stored ones, so trimming drops the oldest stored entries first. For example, with max 3, logs
 * [a,b] and stored [b,c,d], the set is [a,b,c,d] and [a,b,c] is saved.
 */
fun saveLogs(maxCacheSize: Int, logs: Collection<String>?) {
    synchronized(lock) {
        if (logs != null) {
            val localLogs = DiablobaseLocalStorage.getInstance()
                .preferences
                .getValue<List<String>>(STORAGE_KEY)
                .orEmpty()
            val deDuplication: MutableSet<String> = mutableSetOf()
            Logger2.log("LiveLogReport: local logs not null, total local logs: ${localLogs.size}, save logs: ${logs.size}")
            deDuplication.addAll(logs)
            deDuplication.addAll(localLogs)

            val saveLog = deDuplication.toList().let {
                if (deDuplication.size > maxCacheSize) {
                    it.subList(0, maxCacheSize)
                } else {
                    it
                }
            }
            DiablobaseLocalStorage.getInstance()
                .preferences
                .putValue(STORAGE_KEY, saveLog)
        }
    }
}

fun fetchForUpload(maxCacheSize: Int, maxUploadSize: Int): List<String> {
    synchronized(lock) {
        val localLogs = DiablobaseLocalStorage.getInstance()
            .preferences
            .getValue<List<String>>(STORAGE_KEY)
            .orEmpty()
            .let {
                // Entries past maxCacheSize are cut here and are neither returned nor written
                // back, so this call also drops them from storage.
                if (it.size > maxCacheSize) {
                    it.subList(0, maxCacheSize)
                } else {
                    it
                }
            }
        // With maxUploadSize 2 and stored [a,b,c], the call returns [a,b] and keeps [c]. An empty
        // store returns an empty list and removes the key.
        if (localLogs.size <= maxUploadSize) {
            DiablobaseLocalStorage.getInstance()
                .preferences
                .remove(STORAGE_KEY).commit()
            return localLogs
        } else {
            val willUploadLogs = localLogs.subList(0, maxUploadSize)
            DiablobaseLocalStorage.getInstance()
                .preferences
                .putValue(
                    key = STORAGE_KEY,
                    value = localLogs.subList(maxUploadSize, localLogs.size)
                )
            return willUploadLogs
        }
    }
}
