package com.brivetor.app.patch;

import B3.n_2;

import E5.g_2;

import K2.v2_2;

import L.Y0_2;

import R4.A_2;

import android.support.v4.media.session.b_2;

import e0.S_2;
import e0.v_2;

import java.util.Iterator;
import java.util.concurrent.CancellationException;

import k0.F;
import k0.e_2;

import n3.l_2;
import n3.m_2;
import n3.r_2;

import r3.d_2;

import s3.a_2;

import t3.i_2;

import x2.q3_2;

import z2.o_2;

/**
 * Progress lives in fields, because locals do not survive a suspension: state says where to
 * resume, and iterator, current and failures carry the loop between calls.
 */
public final class SidebarRefreshTask extends i_2 implements n_2 {
    public Iterator iterator;
    public o_2 current;
    public int failures;
    public int state;
    public final v2_2 screen;

    public SidebarRefreshTask(v2_2 vm, d_2 continuation) {
        super(2, continuation);
        screen = vm;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new SidebarRefreshTask(screen, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A new instance per invocation means state always starts at 0.
        return ((SidebarRefreshTask) create(scope, (d_2) continuation)).invokeSuspend(r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            a_2 suspended = a_2.COROUTINE_SUSPENDED;
            v2_2 vm = screen;
            int label = state;
            // Steps: 0 fetches the next playlist, 1 refreshes it, 2 records the outcome.
            int step;
            // Only a fresh start builds the id list; state 1 resumes with a fetch result and state
            // 2 with a refresh result.
            if (label != 1) {
                if (label != 2) {
                    a2.a_2.K(result);
                    iterator = SidebarRefresh.ids(vm).iterator();
                    step = 0;
                } else {
                    step = 2;
                }
            } else {
                step = 1;
            }
            while (true) {
                switch (step) {
                    case 0: {
                        Iterator ids = iterator;
                        if (ids.hasNext()) {
                            long id = (Long) ids.next();
                            q3_2 api = (q3_2) vm.a;
                            // Set before the call so that, after a suspension, execution resumes
                            // at step 1.
                            state = 1;
                            result = api.y(id, this);
                            if (result != suspended) {
                                step = 1;
                                continue;
                            }
                            return suspended;
                        }
                        // Runs once, after every id is handled; with three ids and one null fetch,
                        // failures is 1.
                        SidebarRefresh.completed(vm, failures);
                        return r_2.a;
                    }
                    case 1: {
                        a2.a_2.K(result);
                        o_2 source = (o_2) result;
                        if (source != null) {
                            current = source;
                            q3_2 api = (q3_2) vm.a;
                            state = 2;
                            result = api.H(source, this);
                            if (result != suspended) {
                                step = 2;
                                continue;
                            }
                            return suspended;
                        }
                        break;
                    }
                    default:
                        a2.a_2.K(result);
                        // A result wrapped in m_2 is unwrapped first; an l_2 value counts as a
                        // failure, anything else as success.
                        if (result instanceof m_2) {
                            result = ((m_2) result).g;
                        }
                        if (!(result instanceof l_2)) {
                            // current is the source fetched in step 1, kept so it is still there
                            // after the refresh suspends.
                            o_2 source = current;
                            long timestamp = source.b();
                            long now = System.currentTimeMillis();
                            vm.r.t0(timestamp, now);
                            g_2.X(vm.b, source);
                            step = 0;
                            continue;
                        }
                        break;
                }
                // A missing playlist or a failed refresh counts as a failure.
                failures++;
                step = 0;
            }
        } catch (Throwable failure) {
            // Any exception ends the whole run, not just one id, and failed clears the busy flag;
            // cancellation is rethrown so the coroutine still cancels.
            SidebarRefresh.failed(screen, failure);
            if (failure instanceof CancellationException) {
                throw failure;
            }
            return r_2.a;
        }
    }

    public static e_2 icon() {
        // Built once and stored in b_2.b; later calls reuse the same instance.
        e_2 cached = b_2.b;
        if (cached != null) {
            return cached;
        }
        k0.d_2 builder = new k0.d_2("Filled.Refresh", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
        int fillType = F.a;
        S_2 fill = new S_2(v_2.b);
        Y0_2 path = new Y0_2(3, (byte) 0);
        path.s(17.65f, 6.35f);
        path.m(16.2f, 4.9f, 14.21f, 4.0f, 12.0f, 4.0f);
        path.n(-4.42f, 0.0f, -7.99f, 3.58f, -7.99f, 8.0f);
        path.u(3.57f, 8.0f, 7.99f, 8.0f);
        path.n(3.73f, 0.0f, 6.84f, -2.55f, 7.73f, -6.0f);
        path.p(-2.08f);
        path.n(-0.82f, 2.33f, -3.04f, 4.0f, -5.65f, 4.0f);
        path.n(-3.31f, 0.0f, -6.0f, -2.69f, -6.0f, -6.0f);
        path.u(2.69f, -6.0f, 6.0f, -6.0f);
        path.n(1.66f, 0.0f, 3.14f, 0.69f, 4.22f, 1.78f);
        path.q(13.0f, 11.0f);
        path.p(7.0f);
        path.w(4.0f);
        path.r(-2.35f, 2.35f);
        path.l();
        k0.d_2.a(builder, path.h, 0, fill);
        e_2 built = builder.b();
        b_2.b = built;
        return built;
    }

    // Starts the refresh coroutine in the Home screen's scope.
    public static void launch(v2_2 vm) {
        A_2.v(vm.q, null, null, new SidebarRefreshTask(vm, null), 3);
    }
}
