// App Inventor stand-in: hands a component's event to its Form.
package com.google.appinventor.components.runtime;

public final class EventDispatcher {
    public static void dispatchEvent(Component component, String eventName, Object... args) {
        ((AndroidNonvisibleComponent) component).form.dispatchEvent(eventName, args);
    }
}
