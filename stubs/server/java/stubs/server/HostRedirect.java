package stubs.server;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Test/run side of the "ergedd.server" setting for clients that open HttpURLConnection themselves
 * (the track SDK's ApiRequest: beacon and config on log.tracker.example). Installed once per JVM by
 * test or run code, it sends http(s) URLs of *.example hosts to the server the property names, path
 * and query kept; every other URL, and every URL while the property is unset, goes through the
 * JDK's own handler as before.
 */
public final class HostRedirect implements URLStreamHandlerFactory {

    private static boolean installed;

    /** URLs made before the factory is set: they keep the JDK's handlers, which new URLs inherit. */
    private final URL httpDefault;
    private final URL httpsDefault;

    private HostRedirect() throws MalformedURLException {
        httpDefault = new URL("http://default.invalid/");
        httpsDefault = new URL("https://default.invalid/");
    }

    /** Sets the JVM's URLStreamHandlerFactory; false if another one was already set. */
    public static synchronized boolean install() {
        if (installed) {
            return true;
        }
        try {
            URL.setURLStreamHandlerFactory(new HostRedirect());
            installed = true;
        } catch (Error alreadySet) {
            // A factory can be set once per JVM; a test class loaded again (another sandbox) finds
            // its first copy in place, which reads the property on each connection all the same.
            installed = alreadySet.getMessage() != null && alreadySet.getMessage().contains("factory already defined");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        return installed;
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        return "http".equals(protocol) || "https".equals(protocol) ? new Redirecting(protocol) : null;
    }

    private final class Redirecting extends URLStreamHandler {
        private final String protocol;

        Redirecting(String protocol) {
            this.protocol = protocol;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return target(u).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            return target(u).openConnection(p);
        }

        /** The same URL under the JDK's handler; for *.example hosts, on the server the property names. */
        private URL target(URL u) throws MalformedURLException {
            String server = System.getProperty("ergedd.server");
            String spec = u.toExternalForm();
            if (server != null && !server.isEmpty() && u.getHost().endsWith(".example")) {
                spec = server.replaceAll("/+$", "") + u.getFile();
            }
            return new URL(spec.startsWith("https:") ? httpsDefault : httpDefault, spec);
        }

        @Override
        protected int getDefaultPort() {
            return protocol.equals("https") ? 443 : 80;
        }
    }
}
