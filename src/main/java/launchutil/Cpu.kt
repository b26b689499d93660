package launchutil

/** Thread counts for the launch pools, from the number of processors. */
object Cpu {
    /**
     * The processors left after keeping back the given share of them for other work: 0.0 gives
     * all of them, 0.5 half; never fewer than one.
     */
    fun coreCount(reservedShare: Double): Int {
        val cores = Runtime.getRuntime().availableProcessors()
        return maxOf(1, Math.round(cores * (1.0 - reservedShare)).toInt())
    }
}
