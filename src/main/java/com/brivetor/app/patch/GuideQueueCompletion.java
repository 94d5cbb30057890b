/*
 * When invoked, removes the source entry's id from the repository's pending set; if a non-null
 * cause arrives once nothing is pending, the state moves from null to LoadState.IDLE.
 */
package com.brivetor.app.patch;

import A2.LoadState;

import B3.Callback;

import java.util.Set;

import n3.Unit;

import x2.Repository;

import z2.Entry;

public final class GuideQueueCompletion implements Callback {
    private final Repository repository;
    private final Entry source;

    public GuideQueueCompletion(Repository repository, Entry source) {
        this.repository = repository;
        this.source = source;
    }

    @Override
    public Object invoke(Object cause) {
        Repository completed = this.repository;
        Object id = source.getId();
        Set<?> ids = completed.pendingIds;
        ids.remove(id);
        if (cause != null && ids.isEmpty()) {
            // compareAndSet leaves any non-null state untouched.
            completed.state.compareAndSet(null, LoadState.IDLE);
        }
        return Unit.INSTANCE;
    }
}
