/*
 * Picks one of many fixed state writes by actionId and applies it to a shared L.c0_2 holder when
 * invoked. Each case stores a constant (a string, a Boolean, null, an ApiKeyAction or a
 * MetadataProvider), or in one case reads the holder instead. The instance has no other state, so
 * one class serves many callbacks that differ only in their id, and most cases return n3.r_2.a.
 */
package app.settings3;

import java.util.Set;

public final class SettingsToggleAction implements B3.a_2 {
    /**
     * Fixed at construction; ids 0 to 28 have their own cases, and any other value, including a
     * negative one, takes the default branch.
     */
    public final int actionId;
    /**
     * The value type differs per id and only the caller keeps id and holder matched; for example,
     * id 24 needs a Boolean holder and id 18 needs one holding a UiState.
     */
    public final L.c0_2 stateHolder;

    public SettingsToggleAction(int actionId, L.c0_2 stateHolder) {
        this.actionId = actionId;
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object invoke() {
        n3.r_2 result = n3.r_2.a;
        L.c0_2 state = this.stateHolder;
        switch (this.actionId) {
            case 0:
                state.setValue("colours");
                return result;
            case 1:
                state.setValue("font");
                return result;
            case 2:
                // Several ids store the same value and differ only in which holder the caller
                // pairs them with.
                state.setValue((Boolean) true);
                return result;
            case 3:
                state.setValue((Boolean) false);
                return result;
            case 4:
                state.setValue((Boolean) true);
                return result;
            case 5: {
                // reading the static field makes sure SettingsKt is initialised
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue((Boolean) true);
                return result;
            }
            case 6:
                state.setValue((Boolean) true);
                return result;
            case 7: {
                // Id 7 stores ApiKeyAction.REMOVE, whose locking flag is false.
                ApiKeyAction action = ApiKeyAction.REMOVE;
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue(action);
                return result;
            }
            case 8: {
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue((Boolean) true);
                return result;
            }
            case 9: {
                // Ids 9, 11, 13, 14, 15 and 16 each pick one MetadataProvider constant, and the
                // mapping does not follow declaration order; for example, id 9 stores SUBDL, the
                // fourth constant.
                MetadataProvider provider = MetadataProvider.SUBDL;
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue(provider);
                return result;
            }
            case 10:
                state.setValue((Boolean) false);
                return result;
            case 11: {
                MetadataProvider provider = MetadataProvider.SUBSOURCE;
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue(provider);
                return result;
            }
            case 12: {
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue((Boolean) true);
                return result;
            }
            case 13: {
                MetadataProvider provider = MetadataProvider.TMDB;
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue(provider);
                return result;
            }
            case 14: {
                MetadataProvider provider = MetadataProvider.OMDB;
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue(provider);
                return result;
            }
            case 15: {
                MetadataProvider provider = MetadataProvider.TVMAZE;
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue(provider);
                return result;
            }
            case 16: {
                MetadataProvider provider = MetadataProvider.MDBLIST;
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue(provider);
                return result;
            }
            case 17:
                state.setValue((Boolean) false);
                return result;
            case 18: {
                Set sharedSet = SettingsKt.sharedSet;
                // Id 18 only reads. It returns a Float rather than n3.r_2.a by dividing percent by
                // 100, so percent 75 yields 0.75F, and the cast fails unless the holder contains a
                // UiState.
                return ((UiState) state.getValue()).percent / 100.0F;
            }
            case 19: {
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue((Boolean) true);
                return result;
            }
            case 20: {
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue((Boolean) true);
                return result;
            }
            case 21: {
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue(null);
                return result;
            }
            case 22: {
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue((Boolean) true);
                return result;
            }
            case 23: {
                Set sharedSet = SettingsKt.sharedSet;
                state.setValue((Boolean) true);
                return result;
            }
            case 24:
                // Id 24 flips the stored Boolean; a null value fails on unboxing, so the holder
                // must already hold true or false.
                Object value = state.getValue();
                state.setValue(Boolean.valueOf(!((Boolean) value).booleanValue()));
                return result;
            case 25:
                // Casting null to Boolean has no effect at run time, so ids 25, 27 and 28 store
                // the same null as ids 21 and 26.
                state.setValue((Boolean) null);
                return result;
            case 26:
                state.setValue(null);
                return result;
            case 27:
                state.setValue((Boolean) null);
                return result;
            case 28:
                state.setValue((Boolean) null);
                return result;
            default:
                // The default hands the holder and false to Y2.Y_2.m instead of calling setValue
                // directly.
                Y2.Y_2.m(state, false);
                return result;
        }
    }
}
