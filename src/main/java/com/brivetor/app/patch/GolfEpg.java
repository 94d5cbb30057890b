/*
 * Finds guide programmes that match a golf event known only by its date, and merges them with the
 * API results. prefer acts only on golf events. find reads the app database read-only and
 * pre-filters programmes with a LIKE on one title word. Each row is then confirmed with matches,
 * keeping one programme per channel. titleCore feeds both searchWord and matches, so the SQL
 * pre-filter and the final check work from the same canonical title.
 */
package com.brivetor.app.patch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sync2.SportsChannel;
import app.sync2.SportsEvent;

public final class GolfEpg {
    private static final long DAY = 86400000L;
    private static final Pattern MARKS=Pattern.compile("\\p{M}+"),OTHER=Pattern.compile("[^\\p{L}\\p{N}]+"),
            REPEAT=Pattern.compile("\\b(?:highlights?|replays?|repeats?|review|recap)\\b");

    public static String normalize(String raw){return OTHER.matcher(MARKS.matcher(Normalizer.normalize((raw==null?"":raw).replace("\u1d38\u1da6\u1d5b\u1d49"," Live "),Normalizer.Form.NFKD)).replaceAll("").toLowerCase(Locale.ROOT)).replaceAll(" ").trim();}
    /**
     * Reads a round number from forms such as "round 2", "day 3", "2nd round" or "second round",
     * and returns 0 when none is found. For example, "Third Round" gives index 2 plus 1, which is
     * 3. "Final round" gives 0.
     */
    private static int round(String title){Matcher m=Pattern.compile("\\b(?:round|day)\\s*([1-9])\\b|\\b([1-9])(?:st|nd|rd|th)\\s+round\\b|\\b(first|second|third|fourth)\\s+round\\b").matcher(normalize(title));if(!m.find())return 0;if(m.group(1)!=null)return Integer.parseInt(m.group(1));if(m.group(2)!=null)return Integer.parseInt(m.group(2));return Arrays.asList("first","second","third","fourth").indexOf(m.group(3))+1;}

    private static String titleCore(String title){
        String t=title==null?"":title;
        // Cut at meaningful qualifiers so guide text including them still matches the bare event.
        t=t.replaceFirst("(?i)\\s+(?:presented|powered|supported)\\s+by\\b.*$","");
        // For example, "The Masters Second Round Coverage" is cut to "The Masters".
        t=t.replaceFirst("(?i)\\s+(?:(?:final|first|second|third|fourth|[1-9](?:st|nd|rd|th)?)\\s+round|round\\s*[1-9]|day\\s*[1-9])\\b.*$","");
        // Drop the leading sponsor name before "Open de Espa...".
        return t.replaceFirst("(?i)^acciona\\s+(?=open\\s+de\\s+espa)","").trim();
    }
    /** Longest ASCII word of at least four characters from the same canonical event title used by matches(). */
    public static String searchWord(String title){
        // The lookarounds reject ASCII runs that touch a non-ASCII letter. "Open de España"
        // therefore skips "Espa" and yields "open". Because the comparison is strictly longer, the
        // earliest word wins a tie.
        Matcher m=Pattern.compile("(?<![\\p{L}\\p{N}])[A-Za-z0-9]{4,}(?![\\p{L}\\p{N}])").matcher(titleCore(title));
        String best="";
        while(m.find()) if(m.group().length()>best.length()) best=m.group();
        return best.toLowerCase(Locale.ROOT);
    }
    public static boolean matches(String eventTitle,String guideTitle){
        String core=normalize(titleCore(eventTitle)),guide=normalize(guideTitle);
        int eventRound=round(eventTitle),guideRound=round(guideTitle);
        // A round conflict rejects the pair only when both titles name a round.
        if(eventRound>0&&guideRound>0&&eventRound!=guideRound)return false;
        // Padding with spaces forces whole-word containment: " the masters live " contains "
        // masters ". Guide titles with replay words are rejected, and cores under 5 characters
        // never match.
        return core.length()>=5&&!REPEAT.matcher(guide).find()&&(" "+guide+" ").contains(" "+core+" ");
    }

    public static List<SportsChannel> prefer(List<SportsChannel> api,SportsEvent event,long playlistId){
        // Only an event whose sport equals "Golf" is looked up. All others return the same list
        // unchanged.
        if(!"Golf".equals(event.getSport()))return api;
        Log.i("GolfGuide","lookup event="+event.getName()+" league="+event.getLeagueId()+" dateOnly="+(!event.getTimeKnown())+" playlist="+playlistId);
        return SportsApiPolicy.mergeGolf(api,find(event,playlistId));
    }

    public static List<SportsChannel> find(SportsEvent event,long playlistId){
        List<SportsChannel> out=new ArrayList<>();
        // Only date-only events with a positive playlist id are searched.
        if(!GolfTime.dateOnly(event)||playlistId<=0)return out;
        Context context=Policy.context;
        if(context==null)return out;
        // The window ends a day from now or at the event end, whichever comes first. An event that
        // has already ended returns nothing.
        long now=System.currentTimeMillis(),end=Math.min(now+DAY,GolfTime.end(event));
        if(now>=end)return out;String core=searchWord(event.getName()); if(core.length()<4)return out;
        // Programmes already running sort first, then by start time and channel name. The 500-row
        // limit applies before the Java-side match check.
        try(SQLiteDatabase db=SQLiteDatabase.openDatabase(context.getDatabasePath("iptv.db").getPath(),null,SQLiteDatabase.OPEN_READONLY);
            Cursor c=db.rawQuery("SELECT c.id,c.playlistId,c.name,c.logoUrl,c.categoryId,p.title,p.startTimeMillis,p.endTimeMillis FROM epg_programs p JOIN channels c ON c.epgChannelId=p.channelId WHERE c.playlistId=? AND length(trim(c.streamUrl))>0 AND p.endTimeMillis>? AND p.startTimeMillis<? AND lower(p.title) LIKE ? ORDER BY CASE WHEN p.startTimeMillis<=? THEN 0 ELSE 1 END,p.startTimeMillis,c.name LIMIT 500",
                    new String[]{Long.toString(playlistId),Long.toString(now),Long.toString(end),"%"+core+"%",Long.toString(now)})){
            // Insertion order keeps the first programme per channel in query order, stopping at 24
            // channels.
            LinkedHashMap<String,SportsChannel>byChannel=new LinkedHashMap<>();
            while(c.moveToNext()&&byChannel.size()<24){String title=c.getString(5); if(!matches(event.getName(),title))continue;String id=c.getString(0); if(byChannel.containsKey(id))continue;
                // The label has the day name, day, month, start time, an en dash and the end time,
                // in the default time zone.
                String time=new SimpleDateFormat("EEE dd MMM HH:mm",Locale.UK).format(new Date(c.getLong(6)))+"\u2013"+new SimpleDateFormat("HH:mm",Locale.UK).format(new Date(c.getLong(7)));
                byChannel.put(id,new SportsChannel(id,c.getLong(1),c.getString(2),c.getString(3),c.getString(4),time+" \u00b7 "+title,null,null));}
            out.addAll(byChannel.values());Log.i("GolfGuide","event="+event.getName()+" matched guide channels="+out.size());
        }catch(Exception e){Log.i("GolfGuide","Guide fallback unavailable: "+e.getClass().getSimpleName());}
        // Errors are logged by class name only, and the list is returned as collected.
        return out;
    }
}
