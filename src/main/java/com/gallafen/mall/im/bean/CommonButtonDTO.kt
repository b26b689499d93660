/*
 * Describes one button: its label, id and link, and flags for disabled state and icon.
 */
package com.gallafen.mall.im.bean

class CommonButtonDTO {

    var buttonName: String? = null

    var disableBtn: Boolean = false

    var buttonId: String? = null

    var needIcon: Boolean = false

    var url: String? = null
}
