/*
 * Resumes an AddonClient.fetch call, passing this object as its last argument.
 */
package app.sync2;

public final class SubscriptionFetchContinuation extends u3.c_2 {
    public Object result;
    public int label;
    public final AddonClient owner;

    public SubscriptionFetchContinuation(AddonClient addonClient, u3.c_2 cVar) {
        super(cVar);
        this.owner = addonClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object e = this.owner.fetch(null, this);
        // A COROUTINE_SUSPENDED return is passed straight up; any other value is given to the
        // o3.m_2 constructor, and that object is returned.
        if (e == t3.a_2.COROUTINE_SUSPENDED) {
            return e;
        }
        return new o3.m_2(e);
    }
}
