/*
 * Wraps an MpvEngine so it can be passed wherever a Holder is expected.
 */
package app.player2;

import app.core.Holder;

public final class EngineHolder implements Holder {

    public final MpvEngine engine;

    public EngineHolder(MpvEngine mpvEngine) {
        this.engine = mpvEngine;
    }
}
