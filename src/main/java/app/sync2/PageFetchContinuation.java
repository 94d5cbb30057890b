/*
 * Re-enters ProfileRepository.addProfile and wraps a completed value in a new kotlin.Result,
 * passing the suspension marker through unwrapped.
 */
package app.sync2;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume frame for addProfile, holding its label and last result between suspensions.
 */
public final class PageFetchContinuation extends ContinuationImpl {
    public int label;
    public final ProfileRepository profileRepository;
    public Object result;

    public PageFetchContinuation(ProfileRepository profileRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.profileRepository = profileRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call to addProfile as the resumption of this frame
        // rather than a new call.
        this.label |= Integer.MIN_VALUE;

        // This frame goes in as the third argument, ahead of the false flag.
        Object addProfile = this.profileRepository.addProfile(null, null, this, false);

        if (addProfile == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return addProfile;
        }

        return new Result(addProfile);
    }
}
