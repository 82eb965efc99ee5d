// Stand-in for JPTabBar's @NorIcons annotation: marks the activity field holding the normal-tab icons (an int[] of drawable ids),
// which the tab bar reads when it is built.
package com.jpeng.jptabbar.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NorIcons {
}
