/*
 * Marks a method's request as carrying the session, read at runtime by reflection.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The request carries the session.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedSession {
    boolean value() default true;
}
