// App Inventor stand-in: the SimpleFunction annotation with the members that the extension uses.
package com.google.appinventor.components.annotations;

public @interface SimpleFunction {}
