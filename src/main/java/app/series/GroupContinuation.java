/*
 * Locals kept while SeriesViewModel.topUpSeasons is suspended, including the list, group, buffer
 * and count.
 */
package app.series;

import java.util.AbstractCollection;
import java.util.List;

public final class GroupContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public SeriesViewModel self;
    public List list;
    public SeasonGroup kind;
    public String name;
    public Object value;
    public List items;
    public AbstractCollection buffer;
    public int start;
    public int count;
    public int label;

    public GroupContinuation(SeriesViewModel vm, u3.c_2 c) {
        super(c);
        this.owner = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The resume value goes into value, then the top bit flags the re-entry into topUpSeasons
        // as a resume; label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return SeriesViewModel.topUpSeasons(owner, 0, this);
    }
}
