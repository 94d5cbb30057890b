/*
 * Deferred composable call that keeps its arguments and, when invoked with a Composer, forwards
 * them to one of three UI functions. The constructor used fixes switchId: the overload with four
 * Strings picks 0 (ActionSheet), the List overload picks 1 (languagePicker), and the
 * StyleModifier/Color2 overload picks 2 (TitledActionRow). Fields are shared across the variants,
 * so extra and onAction hold different types in each and are cast back on use.
 */
package app.ui;

import common.MathUtils;
import core.Unit;
import functions.ClickHandler;
import functions.Function1;
import functions.SuspendFunction2;
import java.util.List;
import model.Color2;
import runtime.ComposeUtils;
import runtime.Composer;
import app.settings.AppearanceOptions;
import style.StyleModifier;

public final class RecordingActionLambda implements SuspendFunction2 {
    public final int switchId;
    public final String title;
    /**
     * Holds a Color2 in variant 2 and a Function1 in variants 0 and 1; the cast in invoke must
     * match the constructor that set switchId.
     */
    public final Object onAction;
    public final ClickHandler onDismiss;
    public final String channelId;
    public final String programId;
    /**
     * Holds a String, a List or a StyleModifier depending on the constructor; the casts in invoke
     * rely on that pairing.
     */
    public final Object extra;
    /**
     * changedFlags has bit 0 forced on before each call, while changedFlags2 is passed through
     * unchanged as the last argument.
     */
    public final int changedFlags;
    public final int changedFlags2;

    public RecordingActionLambda(String channel, String schedule, String playbackUrl, ClickHandler channelId, StyleModifier channelData, Color2 selected, int changedFlags, int changedFlags2) {
        this.switchId = 2;
        this.title = channel;
        this.channelId = schedule;
        this.programId = playbackUrl;
        this.onDismiss = channelId;
        this.extra = channelData;
        this.onAction = selected;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    public RecordingActionLambda(String channel, String schedule, String playbackUrl, String programId, Function1 channelId, ClickHandler programData, int changedFlags, int changedFlags2) {
        this.switchId = 0;
        this.title = channel;
        this.channelId = schedule;
        this.programId = playbackUrl;
        this.extra = programId;
        this.onAction = channelId;
        this.onDismiss = programData;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer;
        int $changed;
        switch (this.switchId) {
            case 0:
            {
                composer = (Composer) composerObj;
                $changed = ((Integer) changedObj).intValue();
                // Setting the lowest bit (4 becomes 5, 5 stays 5) before updateChangedFlags gives
                // the flags value handed to ActionSheet.
                $changed = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                MathUtils.ActionSheet((String)title, (String)channelId, (String)programId, (String)extra, (Function1)onAction, (ClickHandler)onDismiss, composer, $changed, changedFlags2);
                return Unit.INSTANCE;
            }
            case 1:
            {
                composer = (Composer) composerObj;
                int $changed3 = ((Integer) changedObj).intValue();
                $changed = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                // Argument order differs from the constructor's storage: title, onAction,
                // onDismiss, then channelId, programId and the List held in extra.
                AppearanceOptions.languagePicker((String)title, (Function1)onAction, (ClickHandler)onDismiss, (String)channelId, (String)programId, (List)extra, composer, $changed, changedFlags2);
                return Unit.INSTANCE;
            }
            default:
            {
                composer = (Composer) composerObj;
                int $changed4 = ((Integer) changedObj).intValue();
                $changed = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                // The Color2 from onAction comes after the StyleModifier from extra, following
                // TitledActionRow's parameter order.
                AppearanceOptions.TitledActionRow((String)title, (String)channelId, (String)programId, (ClickHandler)onDismiss, (StyleModifier)extra, (Color2)onAction, composer, $changed, changedFlags2);
                return Unit.INSTANCE;
            }
        }
    }

    public RecordingActionLambda(String channel, Function1 programId, ClickHandler programData, String schedule, String playbackUrl, List channelData, int changedFlags, int changedFlags2) {
        this.switchId = 1;
        this.title = channel;
        this.onAction = programId;
        this.onDismiss = programData;
        this.channelId = schedule;
        this.programId = playbackUrl;
        this.extra = channelData;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }
}
