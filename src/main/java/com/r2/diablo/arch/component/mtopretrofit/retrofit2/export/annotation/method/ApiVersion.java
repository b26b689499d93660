/*
 * Sets the Mtop API version of a service method, read at runtime by reflection.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Mtop API version of a service method.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiVersion {
    /**
     * Required here; MtopConfig2 starts its apiVersion field at "1.0" instead.
     */
    String value();
}
