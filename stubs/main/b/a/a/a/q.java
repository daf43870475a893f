// Stand-in for the device id library under the name AndroidSystem calls: one random id is made
// for the install the first time it is asked for, and every later answer comes from it.
package b.a.a.a;

import java.util.UUID;

public class q {
    private static String id = null;

    /** Whether the install's id is ready, making it on the first call. */
    public static synchronized boolean a() {
        if (id == null)
            id = UUID.randomUUID().toString().replace("-", "");
        return true;
    }

    /** Whether the install's id is usable. */
    public static synchronized boolean b() {
        return id != null && !id.isEmpty();
    }

    /** The install's id. */
    public static synchronized String c() {
        return id;
    }
}
