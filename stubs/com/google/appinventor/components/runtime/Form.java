// App Inventor stand-in: the screen, an Activity that logs its components' events.
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class Form extends Activity implements ComponentContainer {
    @Override
    public Activity $context() {
        return this;
    }

    @Override
    public Form $form() {
        return this;
    }

    public void dispatchEvent(String eventName, Object[] args) {
        Log.i("Form", eventName + " " + Arrays.toString(args));
    }
}
