// App Inventor stand-in: an annotation.
package com.google.appinventor.components.annotations;

public @interface SimpleObject {
    boolean external();
}
