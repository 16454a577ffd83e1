// App Inventor stand-in: an annotation.
package com.google.appinventor.components.annotations;

import com.google.appinventor.components.common.ComponentCategory;

/**
 * No element has a default here, unlike App Inventor's annotation, which gives defaults to all but
 * version.
 */
public @interface DesignerComponent {
    int version();

    String description();

    ComponentCategory category();

    boolean nonVisible();

    String iconName();
}
