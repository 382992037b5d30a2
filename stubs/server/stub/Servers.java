package stub;

/**
 * Starts the stand-in servers once per JVM: the REST backend on 8080 (the meeting server's calls
 * live there too), the message relay on 18080, the object store on 80. The host names the app uses resolve to this machine
 * through stubs/hosts (-Djdk.net.hosts.file).
 */
public class Servers {
    public static Backend backend;

    public static synchronized void startAll() throws Exception {
        if (backend != null) return;
        backend = new Backend();
        backend.start(8080);
        Relay.start(18080);
        ObjectStore.start(80);
    }
}
