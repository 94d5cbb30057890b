/*
 * Remembers, for up to 128 events each, which channels passed verification and which broadcast
 * network names an event's schedule lists, and answers whether a given channel counts as carrying
 * that event. awaiting() marks an event as in progress with a null placeholder, pending() reports
 * that placeholder, record() replaces it with the verified channel keys, and recordSchedule()
 * stores normalized network names in a separate map. verified() checks the verified keys first and
 * falls back to the schedule names. Every public method is synchronized on the class, so both maps
 * are only touched under that lock.
 */
package com.brivetor.app.patch;

import android.util.Log;

import com.brivetor.app.data.remote.dto.SportsBroadcastsResponse;

import java.text.Normalizer;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.sync2.SportsChannel;
import app.sync2.SportsEvent;

/**
 * Keeps, per event, the channels verified for it and the broadcast networks
 * named by its schedule, so a channel can be checked against either.
 */
public final class SportsFeedProof {
    /**
     * Cap for each map; once it is exceeded, the entry inserted or refreshed longest ago is
     * dropped, because LinkedHashMap iterates in insertion order.
     */
    private static final int MAX_EVENTS = 128;
    /**
     * A key mapped to null means verification was started but nothing was recorded yet; a non-null
     * set holds keys built by channelKey().
     */
    private static final LinkedHashMap<String, Set<String>> events =
            new LinkedHashMap<String, Set<String>>();
    private static final LinkedHashMap<String, Set<String>> schedules =
            new LinkedHashMap<String, Set<String>>();

    private SportsFeedProof() {
    }

    public static synchronized boolean pending(SportsEvent event) {
        if (event == null) {
            return false;
        }
        String key = eventKey(event);
        // True only in the placeholder state; an unseen event and an event with a recorded set
        // both give false.
        return events.containsKey(key) && events.get(key) == null;
    }

    public static synchronized boolean awaiting(SportsEvent event) {
        if (event == null) {
            return false;
        }
        String key = eventKey(event);
        if (events.get(key) != null) {
            return false;
        }
        // Returns true both when it creates the placeholder and when one already exists; an
        // existing placeholder keeps its old position in eviction order.
        if (!events.containsKey(key)) {
            events.put(key, null);
        }
        while (events.size() > MAX_EVENTS) {
            events.remove(events.keySet().iterator().next());
        }
        return true;
    }

    public static synchronized void record(SportsEvent event,
                                           List<SportsChannel> channels) {
        if (event == null || channels == null) {
            return;
        }
        Set<String> keys = new HashSet<String>();
        StringBuilder proof = new StringBuilder();
        for (SportsChannel channel : channels) {
            if (channel == null) {
                continue;
            }
            keys.add(channelKey(channel));
            if (proof.length() != 0) {
                proof.append(", ");
            }
            proof.append(channel.getName());
        }
        String key = eventKey(event);
        // Removing before putting moves the key to the newest position, so a re-recorded event is
        // evicted last rather than keeping its first slot.
        events.remove(key);
        events.put(key, keys);
        while (events.size() > MAX_EVENTS) {
            events.remove(events.keySet().iterator().next());
        }
        Log.i("SportsFeedProof", "event=" + event.getName()
                + " verified=" + keys.size()
                + " channels=" + proof);
    }

    public static synchronized void recordSchedule(SportsEvent event,
            SportsBroadcastsResponse schedule) {
        // A response that reports not ok leaves any earlier schedule for the event untouched.
        if (event == null || schedule == null || !schedule.getOk()) {
            return;
        }
        Set<String> networks = new HashSet<>();
        List<String> channels = schedule.getChannels();
        if (channels != null) {
            for (String channel : channels) {
                String network = network(channel);
                if (!network.isEmpty()) {
                    networks.add(network);
                }
            }
        }
        String key = eventKey(event);
        schedules.remove(key);
        schedules.put(key, networks);
        while (schedules.size() > MAX_EVENTS) {
            schedules.remove(schedules.keySet().iterator().next());
        }
        Log.i("SportsFeedProof", "schedule event=" + event.getName()
                + " fixture=" + schedule.getFixture()
                + " networks=" + channels);
    }

    public static synchronized boolean verified(SportsEvent event,
                                                SportsChannel channel) {
        if (event == null || channel == null) {
            return false;
        }
        Set<String> keys = events.get(eventKey(event));
        if (keys != null && keys.contains(channelKey(channel))) {
            return true;
        }
        Set<String> networks = schedules.get(eventKey(event));
        // Fallback: the channel's name goes through the same normalization as the schedule
        // names, so spelling and quality-tag variants of one network still match.
        return networks != null && networks.contains(network(channel.getName()));
    }

    private static String eventKey(SportsEvent event) {
        return event.getId() + "|" + event.getStartMillis() + "|" + event.getName();
    }

    private static String channelKey(SportsChannel channel) {
        return channel.getPlaylistId() + "|" + channel.getChannelId();
    }

    private static String network(String value) {
        if (value == null) {
            return "";
        }
        // Example: "TNT Sports 1 UK" becomes "tnt sports 1 uk", loses "uk", has "tnt sports"
        // folded to "tnt sport", and ends as "tnt sport 1"; accents are stripped after NFD
        // decomposition, and tags such as HD or 4K are removed.
        String normalized = Normalizer.normalize(value, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^\\p{L}\\p{N}]+", " ")
                .replaceAll("\\b(?:united kingdom|great britain|uk|gb)\\b", " ")
                .replaceAll("\\b(?:fhd|uhd|hd|sd|4k|8k|hevc|h264|h265)\\b", " ")
                .replaceAll("\\btnt sports?\\b", "tnt sport")
                .trim();
        // Collapses the gaps left by removed words; a name made only of removed words yields an
        // empty string, which recordSchedule() skips.
        return normalized.replaceAll("\\s+", " ");
    }
}
