/*
 * Declares a single read-only tab name for implementing types to expose.
 */
package app.pullup

interface TabNamed {
    val tabName: String
}
