/*
 * Captures the seven arguments of MediaTags.ListItemCard plus a changed mask and replays that call
 * with whatever Composer invoke receives.
 */
package app.ui;

import app.focus.Callback;

import C3.Function0;
import C3.Function2;
import M.Composer;
import M.ComposeUtils;
import kotlin.Unit;

public final class StringArgsLambda implements Function2 {
    public final String name;
    public final String url;
    public final String tag;
    public final Callback palette;
    public final String description;
    public final Function0 leadingIcon;
    public final Function0 trailingIcon;
    public final int changedBits;

    /**
     * Parameter order matches the order passed to ListItemCard, so the three leading strings must
     * be given as name, url, tag.
     */
    public StringArgsLambda(String name, String url, String tag, Callback palette, String description, Function0 leadingIcon, Function0 trailingIcon, int changedBits) {
        this.name = name;
        this.url = url;
        this.tag = tag;
        this.palette = palette;
        this.description = description;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.changedBits = changedBits;
    }

    @Override 
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // The Integer argument is cast and null-checked only; the mask actually passed is
        // changedBits | 1 through updateChangedFlags, e.g. 0 becomes 1.
        int updateChangedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
        MediaTags.ListItemCard(this.name, this.url, this.tag, this.palette, this.description, this.leadingIcon, this.trailingIcon, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
