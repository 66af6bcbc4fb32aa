// Stand-in for GrowingIO's click-tracking injector (the analytics SDK is not served). The build
// tool of that SDK would insert these calls; here they track nothing.
package com.growingio.android.sdk.autotrack.inject;

import android.view.View;
import android.widget.AdapterView;

public class ViewClickInjector {

    public static void adapterViewOnItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void viewOnClick(Object listener, View view) {
    }
}
