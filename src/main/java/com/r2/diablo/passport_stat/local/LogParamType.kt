package com.r2.diablo.passport_stat.local

/**
 * The groups of parameters of a passport log item; each group is uploaded as one JSON object
 * under its key.
 */
enum class LogParamType(val key: String) {
    CLIENT("client"),
    APP("app"),
    USER("user"),
    BIZ("biz"),
    ROOM("room")
}
