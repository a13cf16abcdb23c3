/*
 * Marks methods; it is kept at runtime so other code can find it through reflection.
 */
package com.chat.api.data.network.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NoRetry {
}
