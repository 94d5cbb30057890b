/*
 * Checked exception for a provider connection limit, carrying the allowed maximum, the count in
 * use, a limit flag and the related providers list.
 */
package app.recording;

import java.util.List;

public final class ConnectionLimitException extends Exception {
    public final int maxConnections;
    public final int connectionsInUse;
    public final boolean limitReached;
    public final List providers;

    public ConnectionLimitException(List providers, boolean limitReached, int maxConnections, int connectionsInUse) {
        // Example message: maxConnections 2 and connectionsInUse 2 read "Provider allows 2
        // connections; 2 in use".
        super("Provider allows " + maxConnections + " connections; " + connectionsInUse + " in use");
        this.maxConnections = maxConnections;
        this.connectionsInUse = connectionsInUse;
        this.limitReached = limitReached;
        this.providers = providers;
    }
}
