// Stand-in for the crash-reporting service that CrashlyticsWrapper starts: starting the service
// built by i starts each of its kits.
package a.a.a.a;

public class f {
    final i builder;

    f(i builder) {
        this.builder = builder;
    }

    public static f a(f service) {
        for (o kit : service.builder.kits) {
            kit.started = true;
            System.out.println("crash reporting: started " + kit.getClass().getName() + " (debug " + service.builder.debug + ")");
        }
        return service;
    }
}
