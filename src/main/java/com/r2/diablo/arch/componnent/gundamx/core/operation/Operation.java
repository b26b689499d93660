package com.r2.diablo.arch.componnent.gundamx.core.operation;

/** A fragment start that an interceptor held back, to be continued later. */
public abstract class Operation {
}
