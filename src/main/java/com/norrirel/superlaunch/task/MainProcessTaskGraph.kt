package com.norrirel.superlaunch.task

import com.norrirel.superlaunch.core.task.ExecutionGraph

/** The main process's record of the launch tasks that have run. */
typealias MainProcessTaskGraph<K, V> = ExecutionGraph<K, V>

class TaskSet : ExecutionGraph<String, Void>()
