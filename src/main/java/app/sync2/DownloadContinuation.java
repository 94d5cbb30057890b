/*
 * Keeps a name and the EpgSyncManager for a suspended EpgSyncManager.download call. invokeSuspend
 * records the resumed value, sets the sign bit of label and calls download with this object.
 */
package app.sync2;

public final class DownloadContinuation extends u3.c_2 {
    public String name;
    public EpgSyncManager manager;
    public Object result;
    public int label;
    public final EpgSyncManager owner;

    public DownloadContinuation(EpgSyncManager epgSyncManager, u3.c_2 cVar) {
        super(cVar);
        this.owner = epgSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return EpgSyncManager.download(this.owner, null, null, this);
    }
}
