/*
 * Saves the many locals of SubtitleRepository.saveMetadata across suspensions: an E2.a0_2, five
 * strings, three Integers, three longs, a float and a boolean.
 */
package app.catalog;

public final class MetadataContinuation extends t3.c_2 {
    public SubtitleRepository L$0;
    public E2.a0_2 L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public String L$5;
    public Integer L$6;
    public Integer L$7;
    public Integer L$8;
    public String L$9;
    public long J$0;
    public long J$1;
    public long J$2;
    public float F$0;
    public boolean Z$0;
    public Object result;
    public int label;
    public final SubtitleRepository owner;

    public MetadataContinuation(SubtitleRepository subtitleRepository, t3.c_2 continuation) {
        super(continuation);
        this.owner = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The resumed value is stored and label's sign bit set before saveMetadata is called again
        // with zero, null, 0.0f and false arguments and this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveMetadata(0L, null, null, null, null, null, null, null, 0.0f, 0L, 0L, false, null, this);
    }
}
