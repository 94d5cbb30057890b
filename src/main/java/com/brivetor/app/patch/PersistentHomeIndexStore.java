/*
 * Keeps a serialized HomeMatch$Index per playlist in the app cache directory so it can be reused
 * across launches. Each file holds a header of magic, format, playlist id, fingerprint, payload
 * length and CRC32, followed by the Java-serialized index. load checks every field and deletes the
 * file on any mismatch or error. save hands the write to a single background thread, which writes
 * a temporary file, syncs it and renames it over the old one.
 */
package com.brivetor.app.patch;

import android.content.Context;
import android.system.Os;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public final class PersistentHomeIndexStore {
    private static final String TAG = "PlaylistHomeCache";
    private static final int MAGIC = 0x58484931; // XHI1
    private static final int FORMAT = 2;
    /**
     * Caps the serialized index at 16 MiB on both write and read.
     */
    private static final int MAX_PAYLOAD = 16 * 1024 * 1024;
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private PersistentHomeIndexStore() {
    }

    public static Object load(Context context, long playlistId, String fingerprint) {
        if (context == null || playlistId <= 0L || fingerprint == null) return null;
        File file = cacheFile(context, playlistId);
        if (!file.isFile()) return null;
        try {
            long size = file.length();
            // The lower bound is the fixed header fields, 3 ints and 2 longs, or 28 bytes; the
            // upper bound leaves 1,024 bytes of header room above the payload cap.
            if (size < Integer.BYTES * 3L + Long.BYTES * 2L || size > MAX_PAYLOAD + 1024L) {
                discard(file);
                return null;
            }
            byte[] payload;
            try (DataInputStream input = new DataInputStream(new FileInputStream(file))) {
                if (input.readInt() != MAGIC || input.readInt() != FORMAT) return invalid(file);
                if (input.readLong() != playlistId) return invalid(file);
                // A fingerprint mismatch deletes the file, so an index built from different
                // playlist data is rebuilt rather than reused.
                if (!fingerprint.equals(input.readUTF())) return invalid(file);
                int payloadLength = input.readInt();
                long expectedCrc = input.readLong();
                if (payloadLength <= 0 || payloadLength > MAX_PAYLOAD) return invalid(file);
                // The claimed length must match the remaining bytes before the payload is allocated.
                if (payloadLength != input.available()) return invalid(file);
                payload = new byte[payloadLength];
                input.readFully(payload);
                // No bytes may follow the payload.
                if (input.read() != -1) return invalid(file);
                CRC32 crc = new CRC32();
                crc.update(payload);
                if (crc.getValue() != expectedCrc) return invalid(file);
            }
            try (ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(payload))) {
                Object value = objects.readObject();
                // The deserialized object is accepted only if its class name is exactly
                // HomeMatch$Index, and callers receive it as Object.
                if (value == null
                        || !"com.brivetor.app.patch.HomeMatch$Index".equals(value.getClass().getName())) {
                    return invalid(file);
                }
                return value;
            }
        } catch (Exception | LinkageError ignored) {
            // Any read or deserialization failure, including a LinkageError, deletes the file and
            // returns null so the caller rebuilds.
            discard(file);
            Log.w(TAG, "Persisted Home index unavailable; rebuilding");
            return null;
        }
    }

    public static void save(
            Context context, long playlistId, String fingerprint, Object completedIndex) {
        if (context == null || playlistId <= 0L || fingerprint == null || completedIndex == null
                || !"com.brivetor.app.patch.HomeMatch$Index".equals(completedIndex.getClass().getName())) {
            return;
        }
        // Only this application's cache directory is written, and writes are serialized.
        Context appContext = context.getApplicationContext();
        // completedIndex is serialized later on the writer thread, so changes made to it after
        // save returns may be included.
        WRITER.execute(new Runnable() {
            @Override public void run() {
                write(appContext == null ? context : appContext, playlistId, fingerprint, completedIndex);
            }
        });
    }

    private static void write(
            Context context, long playlistId, String fingerprint, Object completedIndex) {
        File destination = cacheFile(context, playlistId);
        // The temporary file sits beside the destination so the rename stays within one directory.
        File temporary = new File(destination.getParentFile(), destination.getName() + ".tmp");
        try {
            // An index above MAX_PAYLOAD makes BoundedBuffer throw, which skips the file write and
            // leaves any existing file in place.
            BoundedBuffer buffered = new BoundedBuffer(MAX_PAYLOAD);
            try (ObjectOutputStream objects = new ObjectOutputStream(buffered)) {
                objects.writeObject(completedIndex);
            }
            byte[] payload = buffered.toByteArray();
            CRC32 crc = new CRC32();
            crc.update(payload);
            try (FileOutputStream raw = new FileOutputStream(temporary);
                 DataOutputStream output = new DataOutputStream(raw)) {
                // The field order must match the reads in load.
                output.writeInt(MAGIC);
                output.writeInt(FORMAT);
                output.writeLong(playlistId);
                output.writeUTF(fingerprint);
                output.writeInt(payload.length);
                output.writeLong(crc.getValue());
                output.write(payload);
                output.flush();
                // Syncing first puts the new contents on disk before they replace the old file.
                raw.getFD().sync();
            }
            // rename replaces an existing destination in one step, so load does not see a
            // half-written file under the real name.
            Os.rename(temporary.getAbsolutePath(), destination.getAbsolutePath());
            Log.i(TAG, "Persisted Home index");
        } catch (Exception | LinkageError ignored) {
            //noinspection ResultOfMethodCallIgnored
            temporary.delete();
            Log.w(TAG, "Could not persist Home index");
        }
    }

    private static final class BoundedBuffer extends ByteArrayOutputStream {
        private final int limit;

        BoundedBuffer(int limit) {
            this.limit = limit;
        }

        @Override
        public synchronized void write(int value) {
            if (count >= limit) throw new IllegalStateException("cache limit exceeded");
            super.write(value);
        }

        @Override
        public synchronized void write(byte[] data, int offset, int requested) {
            // Written as count > limit - requested so a large request cannot overflow count +
            // requested; for example, with count at limit minus 10, a 20-byte write throws.
            if (requested < 0 || count > limit - requested) {
                throw new IllegalStateException("cache limit exceeded");
            }
            super.write(data, offset, requested);
        }
    }

    private static File cacheFile(Context context, long playlistId) {
        // The fingerprint is stored inside the file, not in its name, so an index with a new
        // fingerprint overwrites the same file.
        return new File(context.getCacheDir(), "home-index-" + playlistId + ".bin");
    }

    private static Object invalid(File file) {
        discard(file);
        return null;
    }

    private static void discard(File file) {
        if (file != null && file.exists()) file.delete();
    }
}
