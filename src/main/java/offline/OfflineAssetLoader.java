/*
 * Holds the state for loading offline assets: an executor and a listener for callbacks, a name, a
 * directory, and a key byte array chosen once from the running Android SDK level. openAssetStream
 * opens an asset through its file descriptor, and notifyListener wraps a code and a payload in a
 * task that runs on the executor. The entries, buffer and closed fields are public and mutable,
 * and closed starts as false.
 */
package offline;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class OfflineAssetLoader {

    public OfflineEntry[] entries;
    public byte[] buffer;
    public boolean closed;
    public final Executor executor;
    public final OfflineListener listener;
    public final String name;
    public final File directory;
    public final byte[] keyBytes;

    public OfflineAssetLoader(AssetManager asset, Executor executor, OfflineListener listener, String name, File directory) {
        closed = false;
        this.executor = executor;
        this.listener = listener;
        this.name = name;
        this.directory = directory;
        // Key bytes depend on the SDK level; levels not listed get none.
        byte[] buffer = null;
        int sdk = Build.VERSION.SDK_INT;
        // Every level from S upward shares one array. Below S, only O, O_MR1 and P through R
        // match, and P, Q and R share one array.
        if (sdk >= Build.VERSION_CODES.S) {
            buffer = OfflineKeys.KEY_API_31;
        } else {
            switch (sdk) {
                case Build.VERSION_CODES.O:
                    buffer = OfflineKeys.KEY_API_26;
                    break;
                case Build.VERSION_CODES.O_MR1:
                    buffer = OfflineKeys.KEY_API_27;
                    break;
                case Build.VERSION_CODES.P:
                case Build.VERSION_CODES.Q:
                case Build.VERSION_CODES.R:
                    buffer = OfflineKeys.KEY_API_28_30;
                    break;
            }
        }
        // On levels below O, no case matches and keyBytes stays null, so any code that reads it
        // must handle a null array.
        keyBytes = buffer;
    }

    // Returns null when the asset is missing; a compressed asset is also reported to the listener.
    public final FileInputStream openAssetStream(AssetManager manager, String name) throws IOException {
        FileInputStream stream = null;
        try {
            // openFd only works for assets stored uncompressed in the package, which is why a
            // compressed asset surfaces as a FileNotFoundException.
            stream = manager.openFd(name).createInputStream();
        } catch (FileNotFoundException e) {
            String str = e.getMessage();
            // Any other FileNotFoundException, including one without a message, yields null
            // without notifying the listener; other IOExceptions propagate to the caller.
            if (str != null && str.contains("compressed")) {
                listener.onCompressedAsset();
            }
        }
        return stream;
    }

    public final void notifyListener(final int i, final Serializable serializable) {
        // The task receives the code, the constant 3, this loader and the payload, and runs on
        // whatever thread the executor uses rather than the caller's.
        androidx.media3.common.util.c_2 task = new androidx.media3.common.util.c_2(i, 3, this, serializable);
        executor.execute(task);
    }

}
