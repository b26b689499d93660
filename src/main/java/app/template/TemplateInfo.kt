/*
 * Holds a template's name, version and URL as read-only values, each possibly null.
 */
package app.template

class TemplateInfo(
    name: String?, version: Long?, templateUrl: String?
) {
    val name = name
    val version: Long? = version
    val templateUrl = templateUrl

}
