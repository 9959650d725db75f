/*
 * Defines a Spring qualifier, kept at runtime, for fields, parameters or methods, so that
 * injection chooses among candidate beans by this marker.
 */
package com.e1c.g5rt.server.appmanager.repo.instance.shared;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.annotation.Qualifier;

@Documented
@Inherited
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface AppManagerQualifier {
}
