/*
 * Turns a call that takes one continuation argument into a call of a continuation-taking helper,
 * using the target and playlist id given at construction. Kind 0 goes to KeyMask.runForPlaylist
 * with a DatabaseHolder target; any other kind goes to MapUtils.runForProfile with a ProfileDao
 * target.
 */
package app.data.query;

import helpers.KeyMask;
import utils.MapUtils;

public final class DelegatedInvoker implements C3.k_2 {
    public final int kind;
    public final long playlistId;
    public final Object target;

    public DelegatedInvoker(Object target, long playlistId, int kind) {
        this.kind = kind;
        this.target = target;
        this.playlistId = playlistId;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        long playlistId = this.playlistId;
        Object target = this.target;
        s3.d_2 continuation = (s3.d_2) obj;
        switch (kind) {
            case 0:
                return KeyMask.runForPlaylist((DatabaseHolder) target, playlistId, continuation);
            default:
                return MapUtils.runForProfile((ProfileDao) target, playlistId, continuation);
        }
    }
}
