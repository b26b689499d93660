package com.norrirel.superlaunch.core

import java.util.concurrent.Executor

/**
 * The pool that a runner's tasks run on; a null executor runs them on the stage's thread.
 */
class ThreadConfig<in K, in V>(val executor: Executor?)
