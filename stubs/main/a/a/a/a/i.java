// Stand-in for the crash-reporting service that CrashlyticsWrapper starts: the builder of the
// service, given the application context, its kits and a debug flag.
package a.a.a.a;

import android.content.Context;

public class i {
    final Context context;
    o[] kits = new o[0];
    boolean debug = false;

    public i(Context context) {
        this.context = context;
    }

    public i a(o[] kits) {
        this.kits = kits;
        return this;
    }

    public i a(boolean debug) {
        this.debug = debug;
        return this;
    }

    public f a() {
        return new f(this);
    }
}
