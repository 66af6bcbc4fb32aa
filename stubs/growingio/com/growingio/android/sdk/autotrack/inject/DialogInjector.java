// Stand-in for GrowingIO's dialog-click injector (the analytics SDK is not served). The build
// tool of that SDK would insert these calls; here they track nothing.
package com.growingio.android.sdk.autotrack.inject;

import android.content.DialogInterface;

public class DialogInjector {

    public static void dialogOnClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void alertDialogShow(DialogInterface dialog) {
    }
}
