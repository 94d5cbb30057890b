/*
 * Picks one line of status text from five progress inputs, packaged as a suspend function. invoke
 * stores the inputs in a new instance and runs invokeSuspend at once. Playlist download progress
 * is checked first. Then, if the TV guide is not loading, section counts and then library groups
 * are checked; if it is loading, guide progress is checked. Null comes back only when the guide is
 * not loading and neither a section with a positive total nor group counts are present.
 */
package app.home;

import java.io.Serializable;
import java.util.Arrays;

import app.async.Continuation;
import app.async.impl.SuspendLambda;
import app.catalog.ContentType;
import app.catalog.GroupCounts;
import app.catalog.SectionLoad;
import app.catalog.SyncProgress;
import app.functions.SuspendAction;
import app.guide.SyncPhase;
import app.guide.TvGuideLoading;
import app.guide.TvGuideProgress;
import app.guide.TvGuideStatus;
import app.lang.UnitValue;
import app.result.ResultUtils;

public final class ProgressTextBuilder extends SuspendLambda implements SuspendAction {
    public SectionLoad sectionLoad;
    public GroupCounts groupCounts;
    public SyncProgress syncProgress;
    public TvGuideStatus tvGuideStatus;
    public TvGuideProgress tvGuideProgress;

    public ProgressTextBuilder(Continuation continuation) {
        // The 6 matches the six arguments invoke receives, the last of which is the continuation.
        super(6, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        SectionLoad sectionLoad = this.sectionLoad;
        GroupCounts groupCounts = this.groupCounts;
        SyncProgress syncProgress = this.syncProgress;
        TvGuideStatus tvGuideStatus = this.tvGuideStatus;
        TvGuideProgress tvGuideProgress = this.tvGuideProgress;
        if (syncProgress != null) {
            int total = syncProgress.total;
            float f = 0.0f;
            if (total > 0) {
                // A zero or negative total leaves the fraction at 0 rather than dividing by zero.
                // For done 3 of total 8 the fraction is 0.375, and the cast truncates 37.5 to show
                // 37%.
                f = (float) syncProgress.done / total;
            }
            int percent = (int) (f * 100);
            StringBuilder sb = new StringBuilder("Downloading playlist — ");
            sb.append(syncProgress.label);
            sb.append(" (");
            sb.append(percent);
            sb.append("%)");
            return sb.toString();
        }
        // Section and group counts are consulted only when the guide status is not TvGuideLoading;
        // while it is loading they are skipped entirely.
        if (!(tvGuideStatus instanceof TvGuideLoading)) {
            if (sectionLoad != null) {
                int sectionTotal = sectionLoad.total;
                if (sectionTotal > 0) {
                    // %,d adds the default locale's grouping separators, so 1234 of 5000 reads
                    // Loading 1,234 of 5,000… in an English locale.
                    return String.format("Loading %,d of %,d…", Arrays.copyOf(new Object[]{new Integer(sectionLoad.loaded), new Integer(sectionTotal)}, 2));
                }
            }
            if (groupCounts != null) {
                // Any content type other than MOVIE is labelled shows.
                return "Building library — " + (groupCounts.type == ContentType.MOVIE ? "films" : "shows") + ", group " + groupCounts.group + " of " + groupCounts.groupCount;
            }
            return null;
        }
        if (tvGuideProgress != null) {
            SyncPhase syncPhase = tvGuideProgress.phase;
            // only the phase with ordinal 1 reports a programme count
            if (syncPhase != null && syncPhase.ordinal() == 1) {
                return String.format("Reading TV guide — %,d programmes", Arrays.copyOf(new Object[]{new Integer(tvGuideProgress.programmeCount)}, 1));
            }
        }
        // Reached while the guide loads with no progress, with a null phase, or with any phase
        // other than ordinal 1.
        return "Downloading TV guide…";
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Serializable serializable) {
        ProgressTextBuilder progressTextBuilder = new ProgressTextBuilder((Continuation) serializable);
        progressTextBuilder.sectionLoad = (SectionLoad) obj;
        progressTextBuilder.groupCounts = (GroupCounts) obj2;
        progressTextBuilder.syncProgress = (SyncProgress) obj3;
        progressTextBuilder.tvGuideStatus = (TvGuideStatus) obj4;
        progressTextBuilder.tvGuideProgress = (TvGuideProgress) obj5;
        return progressTextBuilder.invokeSuspend(UnitValue.INSTANCE);
    }
}
