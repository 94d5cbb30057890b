/*
 * Suspend lambda that ends a timeshift pause session on a TimeshiftBuffer. It first captures the
 * session state, then drains queued data unless discarding, stops the writer thread and clears the
 * chunks. Next it flushes and closes the output stream under the buffer's lock and resets the
 * pause flags. It finally records the buffer file's size and either deletes the file or returns
 * it. The returned file is null when there was no session, when the data is thrown away, or when
 * the file is empty.
 */
package app.recording;

import android.util.Log;

import java.io.File;
import java.io.OutputStream;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PauseBufferFinisher extends SuspendLambda implements Function2 {
    public Object L$0;
    public final TimeshiftBuffer this$0;
    public final boolean $discard;

    public PauseBufferFinisher(TimeshiftBuffer timeshiftBuffer, boolean discard, Continuation continuation) {
        super(2, continuation);
        this.this$0 = timeshiftBuffer;
        this.$discard = discard;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PauseBufferFinisher pauseBufferFinisher = new PauseBufferFinisher(this.this$0, this.$discard, continuation);
        // The coroutine scope argument is stored so invokeSuspend can read it back.
        pauseBufferFinisher.L$0 = obj;
        return pauseBufferFinisher;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PauseBufferFinisher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.L$0;
        // The state must be read before sessionState is cleared further down; after that the
        // buffer file would no longer be reachable.
        RecordingState state = (RecordingState) this.this$0.sessionState.getValue();
        // Queued data is drained only when the buffer is kept, so it reaches the file before the
        // stream is closed.
        if (!this.$discard) {
            this.this$0.drainQueue();
        }
        Thread writerThread = this.this$0.writerThread;
        if (writerThread != null) {
            writerThread.interrupt();
        }
        TimeshiftBuffer buffer = this.this$0;
        File file = null;
        // The thread reference is dropped after the interrupt, so a later session starts without
        // the old writer.
        buffer.writerThread = null;
        this.this$0.chunks.clear();
        TimeshiftBuffer outputOwner = this.this$0;
        // flush and close the writer under its lock, ignoring failures
        synchronized (outputOwner.lock) {
            // Flush and close sit in separate try blocks so a failing flush still lets close run;
            // both failures are swallowed.
            try {
                OutputStream output = outputOwner.output;
                if (output != null) {
                    output.flush();
                }
            } catch (Throwable e) {
                ResultKt.createFailure(e);
            }
            try {
                OutputStream output = outputOwner.output;
                if (output != null) {
                    output.close();
                }
            } catch (Throwable e) {
                ResultKt.createFailure(e);
            }
            // The stream is cleared even if close threw, so the buffer never holds a half-closed
            // output.
            outputOwner.output = null;
        }
        this.this$0.paused = false;
        this.this$0.sessionState.setValue(null);
        if (state != null) {
            File bufferFile = state.file;
            TimeshiftBuffer target = this.this$0;
            Object size;
            // File.length failures are caught as a failure value instead of escaping the
            // coroutine.
            try {
                long length = bufferFile.length();
                size = new Long(length);
            } catch (Throwable e) {
                size = ResultKt.createFailure(e);
            }
            // an unreadable length counts as 0
            Long fallback = new Long(0L);
            // Example: a 2048-byte file sets bytesWritten to 2048, while a failed length read sets
            // it to 0. With no session state this field is left as it was.
            target.bytesWritten = ((Number) (size instanceof Result.Failure ? fallback : size)).longValue();
            // When discarding, the file is deleted and null is returned whatever its size; a
            // failed delete is ignored.
            if (this.$discard) {
                try {
                    bufferFile.delete();
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                Log.i("Timeshift", "pause buffer thrown away");
                return null;
            }
            // The size is logged in whole kilobytes by integer division, so 1500 bytes prints as 1
            // kB.
            Log.i("Timeshift", "pause buffer kept: " + this.this$0.bytesWritten / 1024 + " kB at " + bufferFile.getAbsolutePath());
            // An empty buffer file is not returned, so callers get null rather than a zero-length
            // file.
            if (this.this$0.bytesWritten > 0L) {
                file = bufferFile;
            }
        }
        return file;
    }
}
