package com.elnovio.globalwire.lpinstaller.module.annotation;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that identifies the iFile that references zip file of the Primary Localized Pack. Relevant to upgrades
 * where the Primary Localized Pack is used, but is not necessary.
 */
@BindingAnnotation
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryLPZipFile
{
}
