/*
 * Annotation kept at run time for reflection, placed on types, with three required strings: text,
 * tool and desc.
 */
package zju.ano;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value=ElementType.TYPE)
public @interface ClassTip {
	String text();	
	String tool();
	String desc();
}
