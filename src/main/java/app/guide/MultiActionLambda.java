/*
 * Zero-argument callback whose kind selects one of five unrelated actions, casting the two
 * captured objects $a and $b to whatever that action needs.
 */
package app.guide;

import app.detail.CallbackLambda;
import app.detail.ContentDetailViewModel;
import app.recording.RecordingStream;
import com.brivetor.app.data.recording.RecordingService;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MultiActionLambda implements Function0 {
    public final int kind;
    public final Object $a;
    public final Object $b;

    /**
     * Kind and objects must match; a pairing with the wrong types fails with ClassCastException
     * when invoked.
     */
    public MultiActionLambda(final Object $a, final Object $b, final int kind) {
        this.kind = kind;
        this.$b = $b;
        this.$a = $a;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                final v.q_2 lastVisible = (v.q_2)p3.o_2.S0((List)((v.y_2)this.$a).h().j);
                return (lastVisible != null ? lastVisible.a_3 : 0) >= Y2.c_2.I((List)this.$b) - 10;
            }
            case 3:
                ((M.b0_2)this.$b).setValue(Boolean.FALSE);
                ((ContentDetailViewModel)this.$a).seriesCategoryId.j(null);
                break;
            case 2: {
                final X4.c_2 scope = (X4.c_2)this.$a;
                S4.A_2.u(scope, null, null, new CallbackLambda((d0.p_2)this.$b, null), 3);
                break;
            }
            case 1:
                ((M.b0_2)this.$b).setValue(Boolean.FALSE);
                ((GuideViewModel)this.$a).toastMessage.j(null);
                break;
            default: {
                final int serviceState = RecordingService.serviceState;
                // The default kind returns stopRecording's result rather than Unit, just as kind 0
                // returns its Boolean.
                return ((RecordingService)this.$a).getRecordingManager().stopRecording(((RecordingStream)this.$b).id);
            }
        }
        return Unit.INSTANCE;
    }
}
