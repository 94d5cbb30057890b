/*
 * Memoizes HomeMatch.uncachedKey() results in memory and persists them to a file in the app's
 * files directory between runs. begin() starts timing, resets the hit counters and loads the file
 * on its first call; key() serves or computes keys and marks the map dirty; finish() writes a
 * snapshot when dirty and logs timing and hit counts. The file holds a header int, an entry count,
 * then that many pairs of modified-UTF strings.
 */
package com.brivetor.app.patch;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Bounded persistent title-key memo for repeated screen rebuilds. */
public final class TitleKeyCache {
    private static final int MAGIC = 0x58544B31;
    private static final int MAX_ENTRIES = 50_000;
    private static final long MAX_FILE_BYTES = 24L * 1024L * 1024L;
    /**
     * Insertion order doubles as eviction order: when MAX_ENTRIES is reached, the earliest
     * inserted key is removed first.
     */
    private static final Map<String, String> values = new LinkedHashMap<>();
    private static boolean loaded;
    private static boolean dirty;
    /**
     * Bumped on every new entry so finish() can tell whether keys arrived while it was writing.
     */
    private static long revision;
    private static long began;
    private static long hits;
    private static long misses;

    public static synchronized void begin() {
        began = System.nanoTime();
        hits = 0L;
        misses = 0L;
        if (loaded) {
            return;
        }
        // Set before reading, so a missing or unreadable file is not retried in this process.
        loaded = true;
        File file = file();
        if (file == null || !file.isFile() || file.length() > MAX_FILE_BYTES) {
            return;
        }
        // Entries go into a separate map and are copied in only after the whole file validates, so
        // a truncated file contributes nothing.
        LinkedHashMap<String, String> loadedValues = new LinkedHashMap<>();
        try (DataInputStream input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            if (input.readInt() != MAGIC) {
                throw new IOException("Cache format");
            }
            int count = input.readInt();
            if (count < 0 || count > MAX_ENTRIES) {
                throw new IOException("Cache size");
            }
            for (int i = 0; i < count; i++) {
                loadedValues.put(input.readUTF(), input.readUTF());
            }
            // Bytes after the last pair mean the count and the content disagree, so the file is
            // rejected.
            if (input.read() != -1) {
                throw new IOException("Cache trailing bytes");
            }
            values.putAll(loadedValues);
        } catch (IOException ignored) {
            values.clear();
            Log.i("PlaylistHomeCache", "Title cache unavailable; normal matching retained");
        }
    }

    public static synchronized String key(String value, boolean strict) {
        // The prefix keeps strict and non-strict results for the same input apart.
        String cacheKey = (strict ? "s:" : "m:") + value;
        String cached = values.get(cacheKey);
        if (cached != null) {
            hits++;
            return cached;
        }
        misses++;
        String normalized = HomeMatch.uncachedKey(value, strict);
        // Long values are returned uncached; at up to three bytes per char, strings under 10,000
        // chars stay within writeUTF's 65,535-byte limit when saved.
        if (cacheKey.length() >= 10_000 || normalized.length() >= 10_000) {
            return normalized;
        }
        if (!values.containsKey(cacheKey) && values.size() >= MAX_ENTRIES) {
            values.remove(values.keySet().iterator().next());
        }
        values.put(cacheKey, normalized);
        dirty = true;
        revision++;
        return normalized;
    }

    public static void finish() {
        long elapsedMillis;
        long hitCount;
        long missCount;
        File target;
        long saveRevision;
        LinkedHashMap<String, String> snapshot;
        synchronized (TitleKeyCache.class) {
            elapsedMillis = (System.nanoTime() - began) / 1_000_000L;
            hitCount = hits;
            missCount = misses;
            target = file();
            saveRevision = revision;
            // Copying under the lock lets key() keep running while the file is written outside it.
            snapshot = dirty && target != null ? new LinkedHashMap<>(values) : null;
        }
        if (snapshot != null) {
            // Writing to a side file and renaming it over the target means a write that throws
            // leaves the previous file as it was.
            File temporary = new File(target.getPath() + ".tmp");
            try {
                try (DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temporary)))) {
                    output.writeInt(MAGIC);
                    output.writeInt(snapshot.size());
                    for (Map.Entry<String, String> entry : snapshot.entrySet()) {
                        output.writeUTF(entry.getKey());
                        output.writeUTF(entry.getValue());
                    }
                }
                if (temporary.length() > MAX_FILE_BYTES || !temporary.renameTo(target)) {
                    throw new IOException("Cache save");
                }
                // Only clear the flag if no new keys were added while saving.
                synchronized (TitleKeyCache.class) {
                    if (revision == saveRevision) dirty = false;
                }
            } catch (IOException ignored) {
                // dirty stays set on failure, so the next finish() tries the save again.
                temporary.delete();
                Log.i("PlaylistHomeCache", "Title cache save skipped; normal matching retained");
            }
        }
        Log.i("PlaylistHomeCache", "Index work ms=" + elapsedMillis
                + " title-cache hits=" + hitCount + " misses=" + missCount);
    }

    private static File file() {
        Context context = Policy.context;
        // Without a context, begin() loads nothing and finish() saves nothing.
        if (context == null) {
            return null;
        }
        File target = new File(context.getFilesDir(), "xstream-title-keys-658-v1.bin");
        // A file left in the cache directory is moved over once, when no copy exists in the files
        // directory yet.
        if (!target.exists()) {
            File oldTarget = new File(context.getCacheDir(), "xstream-title-keys-658-v1.bin");
            if (oldTarget.isFile()) {
                oldTarget.renameTo(target);
            }
        }
        return target;
    }
}
