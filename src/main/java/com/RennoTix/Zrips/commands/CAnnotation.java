package com.RennoTix.Zrips.commands;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a command's perform method with the help text that LoadLang writes to the locale file and
 * the tab completion values for the words after the command's name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CAnnotation {

	String info();

	String args() default "";

	String[] tab() default {};

	String[] explanation() default {};
}
