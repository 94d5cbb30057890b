package app.recording;

import app.common.StringHelpers;

import java.util.List;

public final class ConnectionLimitException extends Exception {
    public final int maxConnections;
    public final int connectionsInUse;
    public final boolean limitReached;
    public final List providers;

    public ConnectionLimitException(List providers, boolean limitReached, int maxConnections, int connectionsInUse) {
        // Only maxConnections and connectionsInUse reach the message. limitReached and providers
        // are kept as fields only.
        super(StringHelpers.format("Provider allows ", " connections; ", " in use", maxConnections, connectionsInUse));
        this.maxConnections = maxConnections;
        this.connectionsInUse = connectionsInUse;
        this.limitReached = limitReached;
        this.providers = providers;
    }
}
