/*
 * Runs one stage as a dependency graph in one call: the configuration fills a Chain of Nodes, then
 * execute dispatches the ready nodes and drains them until all have finished. Counters, waitingFor
 * and the local queue are touched only on the calling thread; executor threads run a task, record
 * its timing under a lock and hand the node back through a blocking queue.
 */
package com.norrirel.superlaunch.core.task

import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.Pair
import com.norrirel.superlaunch.core.DAGStage
import com.norrirel.superlaunch.core.SchedulePolicy
import com.norrirel.superlaunch.core.SharePlatform
import com.norrirel.superlaunch.core.StageResult
import com.norrirel.superlaunch.core.TaskChain
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue

/**
 * One named stage. Running it asks the stage configuration for the stage's tasks, looks each up in
 * the task factory and runs them in dependency order: tasks that should run immediately, and all
 * tasks when there is no executor, on the calling thread, the others on the executor. Deferred
 * tasks start once the others have finished. The call returns when every task has finished.
 * A task that an earlier stage of the same graph ran is not run again.
 */
class StageTask<K, V>(
    override val name: K?,
    private val executor: Executor?,
    private val graph: ExecutionGraph<*, *>?,
    factory: TaskFactory<*, *>?,
    platform: SharePlatform<*>?
) : DAGStage<K, V>, StageResult<K, V> {

    /**
     * Cast so that node names, held as Any?, can go to the factory and configuration whatever
     * their key type.
     */
    @Suppress("UNCHECKED_CAST")
    private val factory = factory as TaskFactory<Any?, *>?
    @Suppress("UNCHECKED_CAST")
    private val platform = platform as SharePlatform<Any?>?
    @Volatile
    private var summaries: Map<K, TaskSummary>? = null

    /**
     * A task in the graph: dependents are the nodes it unblocks, and waitingFor counts its
     * unfinished prerequisites.
     */
    private class Node(val name: Any?) {
        val dependents = LinkedHashSet<Node>()
        var waitingFor = 0
        var deferred = false
        var task: Task<*, *>? = null
    }

    private inner class Chain : TaskChain<Any?> {
        val nodes = LinkedHashMap<Any?, Node>()

        private fun node(name: Any?) = nodes.getOrPut(name) { Node(name) }

        override fun add(name: Any?) {
            node(name)
        }

        override fun addAfter(before: Any?, after: Any?) {
            addDependency(before, after)
        }

        override fun addDependency(from: Any?, to: Any?) {
            val first = node(from)
            val second = node(to)
            // A repeated edge is ignored, so waitingFor counts each prerequisite once; for
            // example, addDependency(A, B) called twice leaves B waiting on 1.
            if (first.dependents.add(second)) second.waitingFor++
        }

        override fun addDeferred(name: Any?) {
            node(name).deferred = true
        }
    }

    override fun schedule(policy: SchedulePolicy): Pair<StageTask<K, V>?, ExecutionSummary?>? {
        val pair = execute(policy) ?: return null
        return Pair(pair.first, pair.second)
    }

    fun execute(policy: SchedulePolicy): Pair<StageTask<K, V>, TaskHandle>? {
        val start = SystemClock.uptimeMillis()
        val chain = Chain()
        platform?.onStageChanged(name, chain)
        val nodes = chain.nodes.values.toList()
        val results = LinkedHashMap<K, TaskSummary>()
        val local = ArrayDeque<Node>()
        val finishedElsewhere = LinkedBlockingQueue<Node>()
        var running = 0
        var finished = 0
        var executed = 0
        var deferredStarted = false

        // A throwing task is logged and still counts as finished, so its dependents run; a skipped
        // node has no task and records nothing.
        fun runNode(node: Node) {
            val task = node.task ?: return
            val begin = SystemClock.uptimeMillis()
            try {
                task.execute()
            } catch (t: Throwable) {
                Log.e("SuperLaunch", "task ${node.name} failed in stage $name", t)
            }
            val summary = TaskSummary(begin, SystemClock.uptimeMillis(),
                    Looper.myLooper() == Looper.getMainLooper())
            @Suppress("UNCHECKED_CAST")
            synchronized(results) { results[node.name as K] = summary }
        }

        fun dispatch(node: Node) {
            running++
            val task = factory?.createTask(node.name)
            if (task == null || graph?.markExecuted(node.name) == false) {
                // No such task, or an earlier stage ran it: it counts as done at once.
                local.addLast(node)
                return
            }
            node.task = task
            executed++
            if (executor == null || task.shouldRunImmediately()) {
                local.addLast(node)
            } else {
                // The put is in finally so that the stage thread, blocked in take, always gets the
                // node back.
                executor.execute {
                    try {
                        runNode(node)
                    } finally {
                        finishedElsewhere.put(node)
                    }
                }
            }
        }

        fun onFinished(node: Node) {
            running--
            finished++
            for (next in node.dependents) {
                // A deferred node freed before the deferred phase is not dispatched here; that
                // phase picks it up later by its zero waitingFor.
                if (--next.waitingFor == 0 && (!next.deferred || deferredStarted)) dispatch(next)
            }
        }

        // For example, addDependency(A, B) and addDeferred(C) dispatch A here, B when A finishes,
        // and C only once nothing else is queued or running.
        nodes.filter { it.waitingFor == 0 && !it.deferred }.forEach { dispatch(it) }
        while (finished < nodes.size) {
            val node = local.removeFirstOrNull()
            if (node != null) {
                runNode(node)
                onFinished(node)
                continue
            }
            // running also counts local nodes, but local is drained first, so at this point every
            // running node is on the executor and take returns.
            if (running > 0) {
                onFinished(finishedElsewhere.take())
                continue
            }
            // Runs once, when nothing is queued or running; deferred nodes freed after that are
            // dispatched from onFinished.
            if (!deferredStarted) {
                deferredStarted = true
                val ready = nodes.filter { it.deferred && it.waitingFor == 0 }
                if (ready.isNotEmpty()) {
                    ready.forEach { dispatch(it) }
                    continue
                }
            }
            // What is left waits on itself: a cycle in the stage's dependencies.
            Log.e("SuperLaunch", "stage $name: ${nodes.size - finished} tasks wait in a cycle")
            // For example, with A before B and B before A, neither node is dispatched, so the loop
            // ends with finished at 0 and the call still returns a summary.
            break
        }
        // Copied under the lock and published through the volatile field for dumpTaskSummaries.
        summaries = synchronized(results) { LinkedHashMap(results) }
        // executedTasks counts the tasks actually started; skipped and unknown names count only in
        // totalTasks.
        return Pair(this, TaskHandle(start, SystemClock.uptimeMillis(), nodes.size, executed))
    }

    /**
     * Null until a run completes; lines read like "A: 12 ms main", where "main" marks a task run
     * on the main thread.
     */
    override fun dumpTaskSummaries(out: StringBuilder): Map<K, TaskSummary>? {
        val map = summaries ?: return null
        for ((task, summary) in map) {
            out.append(task).append(": ").append(summary.endTime - summary.startTime)
                    .append(" ms").append(if (summary.isMainThread) " main" else "").append('\n')
        }
        return map
    }
}
