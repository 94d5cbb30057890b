/*
 * Holds a mutable LinkedHashMap of tags. It is either empty, with an order chosen by the int
 * constructor (kind 2 by access, anything else by insertion), or filled from a RecordingTap's
 * tags.
 */
package coil.request;

import app.util.MapUtils;

import java.util.LinkedHashMap;

public final class TagsBuilder {

    public final LinkedHashMap tags;

    public TagsBuilder(int i) {
        switch (i) {
            case 2:
                // access-ordered map
                this.tags = new LinkedHashMap(0, 0.75f, true);
                break;
            default:
                this.tags = new LinkedHashMap();
                break;
        }
    }

    public TagsBuilder(RecordingTap recordingTap) {
        this.tags = MapUtils.copyToLinkedHashMap(recordingTap.tags);
    }
}
