// Stand-in for the device year class library under the name AndroidSystem calls: it hands on to
// the served com.facebook.device.yearclass library, which does the work.
package com.c.a.a;

import android.content.Context;

import com.facebook.device.yearclass.YearClass;

public class c {
    public static int a(Context context) {
        return YearClass.get(context);
    }
}
