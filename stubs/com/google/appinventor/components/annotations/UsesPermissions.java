// App Inventor stand-in: the UsesPermissions annotation with the members that the extension uses.
package com.google.appinventor.components.annotations;

public @interface UsesPermissions {
    String permissionNames();
}
