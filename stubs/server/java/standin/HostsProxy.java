/*
 * The device's proxy setting for the stand-ins, in the form a proxy auto-config file (or a hosts
 * entry) gives a device: requests for a few named hosts go to a stand-in server on this machine,
 * requests for every other host go as before. The app's code keeps the host names it was written
 * with (the ad network's http://r.ssp.example/ad, the music platform's servers); Java's HTTP client
 * asks the system's ProxySelector where each request goes, as Android's does with the device's
 * proxy setting, so nothing in the app changes. A proxied request reaches the stand-in with the
 * host it was meant for in its Host header and its request line.
 */
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HostsProxy extends ProxySelector {
	private static final Map<String, Integer> ROUTES = new ConcurrentHashMap<String, Integer>();
	private final ProxySelector previous;

	private HostsProxy(ProxySelector previous) {
		this.previous = previous;
	}

	/** From now on, http requests for host go to the stand-in on 127.0.0.1:port. */
	public static synchronized void route(String host, int port) {
		ROUTES.put(host.toLowerCase(Locale.ROOT), port);
		if (!(ProxySelector.getDefault() instanceof HostsProxy))
			ProxySelector.setDefault(new HostsProxy(ProxySelector.getDefault()));
	}

	@Override
	public List<Proxy> select(URI uri) {
		Integer port = uri.getHost() == null ? null : ROUTES.get(uri.getHost().toLowerCase(Locale.ROOT));
		if (port != null && "http".equalsIgnoreCase(uri.getScheme()))
			return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
		return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
	}

	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
		if (previous != null)
			previous.connectFailed(uri, sa, ioe);
	}
}
