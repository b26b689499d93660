/*
 * Global mutable slot for an SsidProvider; it is null until assigned.
 */
package nav

object SsidProviderHolder{
    var provider: SsidProvider? = null
}
