// Stand-in for the maker's framework library (afinal-style view injection):
// marks a field that FinalActivity fills with findViewById(id) and wires to the method named by click.
package com.zuoyi.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	String click() default "";
}
