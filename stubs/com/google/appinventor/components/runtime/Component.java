// App Inventor stand-in: what every component is.
package com.google.appinventor.components.runtime;

public interface Component {
}
