package com.norrirel.superlaunch.core

/**
 * Stage configuration: told each stage by name, it adds that stage's tasks to the chain.
 */
interface SharePlatform<K> {
    fun onStage(stage: K?, chain: TaskChain<K>?)

    fun onStageChanged(stageName: K?, taskChain: TaskChain<K?>?) {
        onStage(stageName, taskChain)
    }
}
