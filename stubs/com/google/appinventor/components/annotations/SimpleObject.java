// App Inventor stand-in: the SimpleObject annotation with the members that the extension uses.
package com.google.appinventor.components.annotations;

public @interface SimpleObject {
    boolean external();
}
