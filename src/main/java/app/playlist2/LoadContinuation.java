/*
 * Keeps the locals of a suspended PlaylistViewModel.Companion.collectOnNow call in its fields
 * between suspensions; resuming re-enters that method with this object.
 */
package app.playlist2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import app.catalog.EpgProgram;

public final class LoadContinuation extends u3.c_2 {

    public final PlaylistViewModel outer;

    public PlaylistViewModel self;

    public EpgProgram lock;

    public ArrayList pending;

    public HashSet seen;

    public Iterator iterator;

    public long timestamp;

    public boolean force;

    public Object result;

    public int state;

    public LoadContinuation(PlaylistViewModel instance, u3.c_2 continuation) {
        super(continuation);
        this.outer = instance;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit flags the re-entry as a resume rather than a fresh call; state 2 becomes
        // 0x80000002.
        this.state |= 0x80000000;
        return PlaylistViewModel.Companion.collectOnNow(outer, null, 0L, false, this);
    }
}
