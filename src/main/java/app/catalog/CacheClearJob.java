/*
 * Deletes every entry directly inside the SyncController's cache directory as a one-shot job and
 * returns n3.r_2.a.
 */
package app.catalog;

import java.io.File;

public final class CacheClearJob extends t3.i_2 implements B3.n_2 {
    public final SyncController arg$1;

    public CacheClearJob(SyncController syncController, r3.d_2 continuation) {
        super(2, continuation);
        this.arg$1 = syncController;
    }

    @Override
    public final r3.d_2 create(Object obj, r3.d_2 continuation) {
        return new CacheClearJob(this.arg$1, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CacheClearJob cacheClearJob = (CacheClearJob) create((R4.y_2) obj, (r3.d_2) obj2);
        n3.r_2 unit = n3.r_2.a;
        cacheClearJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a2.a_2.K(obj);
        String tag = SyncController.TAG;
        File[] listFiles = ((File) this.arg$1.cacheDir.getValue()).listFiles();
        // listFiles returns null when the path is not a readable directory, and the empty array
        // lets the loop run zero times instead of failing.
        if (listFiles == null) {
            listFiles = new File[0];
        }
        for (File file : listFiles) {
            // The result of delete is ignored. A directory that still has contents stays, because
            // File.delete removes only empty directories.
            file.delete();
        }
        return n3.r_2.a;
    }
}
