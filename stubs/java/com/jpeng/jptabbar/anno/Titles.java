// Stand-in for JPTabBar's @Titles annotation: marks the activity field holding the tab titles (a String[]),
// which the tab bar reads when it is built.
package com.jpeng.jptabbar.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Titles {
}
