package com.r2.diablo.sdk.passport.account_container.fragment

/**
 * The tags under which the account container adds its page fragments, so that it can hide every
 * one of them before it shows the next.
 */
object FragmentConstant {

    /** The password login page, the page the container shows first. */
    const val TAG_PWD_LOGIN = "aliuser_pwd_login"

    /** The container fragment that hosts the native login pages. */
    const val TAG_CONTAINER = "fragment_container_tag"

    private val fragmentTags = listOf(TAG_PWD_LOGIN, TAG_CONTAINER)

    @JvmStatic
    fun getFragmentTagList(): List<String>? = fragmentTags
}
