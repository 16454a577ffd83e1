// App Inventor stand-in: the designer's palette category of a component.
package com.google.appinventor.components.common;

public enum ComponentCategory {
    EXTENSION
}
