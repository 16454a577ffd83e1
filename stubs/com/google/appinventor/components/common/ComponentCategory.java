// App Inventor stand-in: a component's category.
package com.google.appinventor.components.common;

public enum ComponentCategory {
    EXTENSION
}
