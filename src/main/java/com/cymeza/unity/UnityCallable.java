/*
 * Method-only marker annotation; without a retention, runtime reflection cannot see it.
 */
package com.cymeza.unity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface UnityCallable {

}
