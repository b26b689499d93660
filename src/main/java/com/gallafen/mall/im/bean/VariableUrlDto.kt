/*
 * Describes a variable URL by name, display type and string-to-string parameters, all nullable.
 */
package com.gallafen.mall.im.bean

class VariableUrlDto {
    var name: String? = null
    var displayType: String? = null
    var params: Map<String, String>? = null
}
