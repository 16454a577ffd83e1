// App Inventor stand-in: the SimpleEvent annotation with the members that the extension uses.
package com.google.appinventor.components.annotations;

public @interface SimpleEvent {}
