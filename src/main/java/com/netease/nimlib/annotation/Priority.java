/*
 * Declares a method annotation with an integer priority that defaults to zero and is kept at
 * runtime so reflection can read it.
 */
package com.netease.nimlib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Priority {
    int priority() default 0;
}
