/*
 * Resumes TraktRepository.authorizationHeader: the incoming value is kept in result, label gets
 * its sign bit set, and authorizationHeader is called with the owner and this object.
 */
package app.sync2;

public final class ScheduleRunContinuation extends u3.c_2 {
    public Object result;
    public int label;
    public final TraktRepository owner;

    public ScheduleRunContinuation(TraktRepository traktRepository, u3.c_2 cVar) {
        super(cVar);
        this.owner = traktRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return TraktRepository.authorizationHeader(this.owner, this);
    }
}
