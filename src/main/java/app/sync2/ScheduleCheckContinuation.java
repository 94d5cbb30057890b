/*
 * Holds the repository for a suspended TraktRepository.fetchUsername call. invokeSuspend saves the
 * resumed value, sets the sign bit of label and calls the static fetchUsername with the owner and
 * this object.
 */
package app.sync2;

public final class ScheduleCheckContinuation extends u3.c_2 {
    public TraktRepository repository;
    public Object result;
    public int label;
    public final TraktRepository owner;

    public ScheduleCheckContinuation(TraktRepository traktRepository, u3.c_2 cVar) {
        super(cVar);
        this.owner = traktRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return TraktRepository.fetchUsername(this.owner, this);
    }
}
