/*
 * A continuation frame for BringIntoViewOwner.suspendRequest. Its fields hold values kept across
 * suspension, and resuming re-enters suspendRequest with this frame.
 */
package scroll;

import t3.c_2;

public final class BringIntoViewContinuation extends c_2 {
    public d0.c_2 rect;
    public Object[] arguments;
    public int index;
    public int offset;
    public Object result;
    public int suspendFlags;
    public final BringIntoViewOwner owner;

    public BringIntoViewContinuation(BringIntoViewOwner owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the value delivered on resumption in the frame, since the re-entry passes null in
        // place of the first argument.
        this.result = obj;
        suspendFlags |= 0x80000000;
        return owner.suspendRequest(null, this);
    }
}
