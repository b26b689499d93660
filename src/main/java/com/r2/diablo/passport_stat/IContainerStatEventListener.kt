package com.r2.diablo.passport_stat

/**
 * Gets the container's stats (open, load and close steps) when the account container reports them.
 */
interface IContainerStatEventListener {
    fun onStat(stat: ContainerStat)
}
