/*
 * Resumes SettingsViewModel.loadState after a suspension: it records the resumed value, marks
 * itself resumed, and calls loadState again with itself, so that call can read lastResult and
 * resumeFlags.
 */
package app.settings3;

public final class SuspendingStateContinuation extends t3.c_2 {
    public final SettingsViewModel owner;
    public Object lastResult;
    public int resumeFlags;
    public SettingsViewModel stateOwner;

    public SuspendingStateContinuation(SettingsViewModel settingsViewModel, t3.c_2 continuation) {
        super(continuation);
        this.owner = settingsViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.lastResult = result;
        // the sign bit marks the continuation as resumed
        this.resumeFlags |= Integer.MIN_VALUE;
        return SettingsViewModel.loadState(this.owner, this);
    }
}
