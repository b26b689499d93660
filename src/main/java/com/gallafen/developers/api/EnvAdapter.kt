package com.gallafen.developers.api

/**
 * What the app tells the developer tools about its environment: the web host whose parent domain
 * gets the environment cookie, and the hosts listed on the environment page.
 */
interface EnvAdapter {

    fun getWebHost(): String?

    fun appendEnvLog(stringBuilder: StringBuilder): String
}
