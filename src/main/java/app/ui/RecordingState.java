/*
 * Mutable holder pairing a ChannelData with a ScheduleData; both start null.
 */
package app.ui;

import data.ChannelData;
import model.ScheduleData;

public final class RecordingState {
    public ChannelData channel;
    public ScheduleData schedule;
}
