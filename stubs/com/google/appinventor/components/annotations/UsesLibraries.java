// App Inventor stand-in: the UsesLibraries annotation with the members that the extension uses.
package com.google.appinventor.components.annotations;

public @interface UsesLibraries {
    String libraries();
}
