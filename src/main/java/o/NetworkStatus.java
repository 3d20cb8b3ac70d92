package o;

/**
 * The core's connection as the network observable tells it: the server it is connected to (none
 * while broken).
 */
public final class NetworkStatus {
    private final Server server;

    public NetworkStatus(Server server) {
        this.server = server;
    }

    public Server getServer() {
        return server;
    }

    /** A server's address. */
    public static final class Server {
        private final String address;

        public Server(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }
}
