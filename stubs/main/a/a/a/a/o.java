// Stand-in for the crash-reporting service that CrashlyticsWrapper starts: a kit that the service
// starts. It keeps whether it was started.
package a.a.a.a;

public abstract class o {
    public boolean started = false;
}
