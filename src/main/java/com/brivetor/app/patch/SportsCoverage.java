/*
 * Turns TV guide programmes stored in the local iptv.db database into extra SportsEvent entries
 * for a league and finds the channels that carry them. augment resolves the active playlist and
 * league, and add runs a loose SQL LIKE search over the next day. Each returned title then has to
 * pass the stricter word test in belongs. Entries that overlap a matching fixture in the caller's
 * list are dropped. A synchronized cache keyed by playlist and league holds each lookup for one
 * minute. The id of each entry encodes playlist, league, start, end and a title hash, and end,
 * finished and channels all read their values back from it.
 */
package com.brivetor.app.patch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import app.sync2.SportsChannel;
import app.sync2.SportsEvent;
import app.sync2.SportsMatcher;
import app.sync2.SportsLeague;

public final class SportsCoverage {
    /**
     * Marks ids built by add. isCoverage tests for it, and finished, live and channels use that
     * test to tell guide entries apart from other fixtures.
     */
    private static final String PREFIX = "tvguide:";
    /**
     * Length of the look-ahead window. add asks for programmes that end after now and start before
     * now plus this.
     */
    private static final long DAY = 24L*60L*60L*1000L;
    /**
     * Titles that hit any of these words are rejected in belongs after normalization, so a
     * programme such as "formula 1 highlights" is never listed even though its seed matches.
     */
    private static final Pattern NON_EVENT = Pattern.compile("\\b(?:highlights?|news|magazine|review|recap|press conference|paddock uncut|inside line|chequered flag|after the flag|films?|documentary|documentaries)\\b");
    /**
     * Maps "pid|leagueId" to {Long lookup time, List of entries}. It is read and written only
     * inside the synchronized add. A put on an existing key keeps that key's original insertion
     * position, so eviction drops the key that was inserted first, not the least recently
     * refreshed one.
     */
    private static final LinkedHashMap<String, Object[]> cache = new LinkedHashMap<>();

    public static boolean isCoverage(SportsEvent e) { return e.getId() != null && e.getId().startsWith(PREFIX); }
    /**
     * Reads field 4 of the colon-split id, e.g. "tvguide:7:4370:1000:5000:1a2b" gives 5000. Any
     * failure, including a null id or too few fields, falls back to the start time.
     */
    public static long end(SportsEvent e){ try { return Long.parseLong(e.getId().split(":")[4]); } catch(Exception x){ return e.getStartMillis(); } }
    /**
     * Guide entries finish at the end time stored in their id. Every other event is decided by
     * GolfTime.
     */
    public static boolean finished(SportsEvent e, long now){ return isCoverage(e)?now>=end(e):GolfTime.finished(e,now); }
    /**
     * Guide entries are never reported as live. Only other events are checked, through GolfTime.
     */
    public static boolean live(SportsEvent e, long now){ return !isCoverage(e)&&GolfTime.live(e,now); }

    /**
     * Strips a fixed character sequence and any standalone word "live" in any case, then collapses
     * whitespace. For example, "Live  F1 Grand Prix " gives "F1 Grand Prix". A null title gives
     * "".
     */
    public static String clean(String title){
        if (title == null) return "";
        return title.replace("\u1d38\u1da6\u1d5b\u1d49", "").replaceAll("(?i)\\blive\\b", "").replaceAll("\\s+", " ").trim();
    }
    /**
     * The same form feeds the title hash in the id and the title comparison in channels, so the
     * two stay consistent.
     */
    private static String normal(String title){ return SportsGuide.norm(clean(title)); }
    private static boolean has(String n, String phrase){
        // Padding with spaces limits matches to whole words. Phrases of one character or fewer
        // never match.
        return phrase.length()>1 && (" "+n+" ").contains(" "+phrase+" ");
    }

    /**
     * Decides whether a guide title really belongs to the league. Most ids list seed phrases that
     * must appear as whole words. A few ids use their own rules with exclusions, so for 4425 "pga
     * tour golf" passes but a title that also contains "lpga" fails. Ids with no branch fall back
     * to the normalized league name as the single seed.
     */
    public static boolean belongs(String leagueId, String leagueName, String title){
        String n = SportsGuide.norm(title);
        // Normalized titles shorter than 10 characters are rejected before any seed is tried.
        if (n.length()<10 || NON_EVENT.matcher(n).find()) return false;
        String[] seeds;
        if ("4407".equals(leagueId)) seeds = new String[]{"motogp","moto2","moto3"};
        else if ("4370".equals(leagueId)) seeds = new String[]{"formula 1","f1"};
        else if ("4979".equals(leagueId)) return (has(n,"international t20")||has(n,"t20 international"))&&!has(n,"world cup");
        else if ("4844".equals(leagueId)) seeds = new String[]{"test cricket","test match"};
        else if ("4801".equals(leagueId)) seeds = new String[]{"one day international","international odi"};
        else if ("5103".equals(leagueId)) seeds = new String[]{"t20 world cup"};
        else if ("4460".equals(leagueId)) seeds = new String[]{"ipl","indian premier league"};
        else if ("4461".equals(leagueId)) seeds = new String[]{"big bash"};
        else if ("4415".equals(leagueId)) return has(n,"super league rugby");
        else if ("4414".equals(leagueId)) seeds = new String[]{"prem rugby","premiership rugby"};
        else if ("4446".equals(leagueId)) seeds = new String[]{"united rugby championship","urc"};
        else if ("4464".equals(leagueId)) seeds = new String[]{"atp"};
        else if ("4517".equals(leagueId)) seeds = new String[]{"wta"};
        else if ("4408".equals(leagueId)) seeds = new String[]{"liga endesa","liga acb"};
        else if ("4425".equals(leagueId)) return has(n,"pga tour")&&!has(n,"lpga");
        else if ("4426".equals(leagueId)) seeds = new String[]{"dp world tour","european tour golf"};
        else if ("4553".equals(leagueId)) seeds = new String[]{"lpga"};
        else if ("4465".equals(leagueId)) seeds = new String[]{"uci","cycling"};
        else if ("4335".equals(leagueId)) seeds = new String[]{"la liga","laliga"};
        else if ("4329".equals(leagueId)) seeds = new String[]{"efl championship","sky bet championship"};
        else seeds = new String[]{SportsGuide.norm(leagueName)};
        // Returns true on the first seed found. If the fallback seed from an empty or
        // one-character league name is used, it never matches because of the length rule in has.
        for (String seed : seeds) if (has(n,seed)) return true;
        return false;
    }

    /**
     * Gives loose substrings for the SQL LIKE prefilter, which are broader than the phrases in
     * belongs. For id 4370 "formula" and "f1" pull in candidates that belongs later narrows to
     * "formula 1" or "f1". Ids with no branch here, such as 4415, use the name-derived words
     * below.
     */
    private static String[] seeds(String leagueId, String leagueName){
        if ("4407".equals(leagueId)) return new String[]{"moto"};
        if ("4370".equals(leagueId)) return new String[]{"formula","f1"};
        if ("4979".equals(leagueId) || "5103".equals(leagueId)) return new String[]{"t20"};
        if ("4844".equals(leagueId)) return new String[]{"test"};
        if ("4801".equals(leagueId)) return new String[]{"one day","odi"};
        if ("4460".equals(leagueId)) return new String[]{"ipl","premier league"};
        if ("4461".equals(leagueId)) return new String[]{"big bash"};
        if ("4414".equals(leagueId)) return new String[]{"rugby"};
        if ("4446".equals(leagueId)) return new String[]{"rugby","urc"};
        if ("4464".equals(leagueId)) return new String[]{"atp"};
        if ("4517".equals(leagueId)) return new String[]{"wta"};
        if ("4408".equals(leagueId)) return new String[]{"liga"};
        if ("4425".equals(leagueId) || "4553".equals(leagueId)) return new String[]{"pga"};
        if ("4426".equals(leagueId)) return new String[]{"golf","dp world"};
        if ("4465".equals(leagueId)) return new String[]{"cycling","uci"};
        if ("4335".equals(leagueId)) return new String[]{"liga"};
        // Picks the longest word, with ties going to the earliest: "english premier league" gives
        // "english". An empty name gives "", and "%%" then matches every title. The accented word
        // is added too, since LIKE does not strip accents: "Brasileirão" gives "brasileirao" and
        // "brasileirão".
        String best = ""; for (String word : SportsGuide.norm(leagueName).split(" ")) if (word.length()>best.length()) best=word;
        // Splits the lowercased raw name on anything that is not a letter, mark or digit, so
        // accented letters survive. A null name gives "".
        String raw = ""; for (String word : (leagueName == null ? "" : leagueName).toLowerCase(java.util.Locale.ROOT).split("[^\\p{L}\\p{M}\\p{N}]+")) if (word.length()>raw.length()) raw=word;
        // A second LIKE term is added only when the two words differ.
        return raw.equals(best) ? new String[]{best} : new String[]{best, raw};
    }

    /**
     * Looks up the active playlist id and the league's name and sport, then calls add with the
     * current time. A null leagueId throws inside the try, so the base list is returned.
     */
    public static List<SportsEvent> augment(List<SportsEvent> base, String leagueId, SportsMatcher eng){
        try {
            Long pid = eng.getAppPreferences().getActivePlaylistId();
            // Returns base unchanged when there is no positive id or context, when the league is
            // missing from SportsMatcher.KNOWN_LEAGUES, or on any exception.
            if (pid==null||pid<=0||Policy.context==null) return base;
            SportsLeague league=null; for(SportsLeague known:SportsMatcher.KNOWN_LEAGUES) if(leagueId.equals(known.getId())){league=known;break;} if(league==null)return base;
            return add(base,leagueId,league.getName(),league.getSport(),pid,System.currentTimeMillis());
        } catch(Exception x){ Log.i("SportsCoverage","unavailable league="+leagueId+" reason="+x.getClass().getSimpleName()); return base; }
    }

    /**
     * Returns a new list made of base followed by guide entries that do not duplicate a fixture.
     * The base list itself is left as it was. On a database failure base is returned and nothing
     * is cached, so the next call queries again.
     */
    public static synchronized List<SportsEvent> add(List<SportsEvent> base, String leagueId, String leagueName, String sport, long pid, long now){
        if(pid<=0||Policy.context==null)return base;
        String key=pid+"|"+leagueId; List<SportsEvent> fromDb;
        Object[] hit=cache.get(key);
        // cached guide lookups are reused for one minute
        if(hit!=null&&now-((Long)hit[0])<60_000L) fromDb=(List<SportsEvent>)hit[1];
        else {
            LinkedHashMap<String,SportsEvent> found=new LinkedHashMap<>();
            // Selects programmes that overlap the window from now to now plus DAY, on channels of
            // this playlist whose stream URL is not blank.
            StringBuilder sql=new StringBuilder("SELECT DISTINCT p.title,p.startTimeMillis,p.endTimeMillis FROM channels c JOIN epg_programs p ON p.channelId=c.epgChannelId WHERE c.playlistId=? AND length(trim(c.streamUrl))>0 AND p.endTimeMillis>? AND p.startTimeMillis<? AND (");
            // The first three arguments are fixed. A size above 3 in the loop therefore means a
            // seed has already been appended and an OR is needed. With seeds "formula" and "f1"
            // the clause becomes "(lower(p.title) LIKE ? OR lower(p.title) LIKE ?)" with
            // "%formula%" and "%f1%".
            ArrayList<String> args=new ArrayList<>(Arrays.asList(Long.toString(pid),Long.toString(now),Long.toString(now+DAY)));
            for(String seed:seeds(leagueId,leagueName)){
                if(args.size()>3) sql.append(" OR "); sql.append("lower(p.title) LIKE ?"); args.add("%"+seed+"%");
            }
            sql.append(") ORDER BY p.startTimeMillis,p.endTimeMillis");
            // The database is opened read-only, and try-with-resources closes both the cursor and
            // the database.
            try(SQLiteDatabase db=SQLiteDatabase.openDatabase(Policy.context.getDatabasePath("iptv.db").getPath(),null,SQLiteDatabase.OPEN_READONLY);
                Cursor c=db.rawQuery(sql.toString(),args.toArray(new String[0]))) {
                // Reading stops once 80 distinct entries are collected, and later rows are never
                // read.
                while(c.moveToNext()&&found.size()<80){
                    String title=c.getString(0); long startMillis=c.getLong(1), endMillis=c.getLong(2);
                    // Skips empty or inverted time ranges and programmes that have already ended,
                    // then applies the strict league test.
                    if(endMillis<=startMillis||endMillis<=now||!belongs(leagueId,leagueName,title))continue;
                    // id layout: tvguide:<playlist>:<league>:<start>:<end>:<title hash>
                    String id=PREFIX+pid+":"+leagueId+":"+startMillis+":"+endMillis+":"+Integer.toHexString(normal(title).hashCode());
                    // The name prefix must stay the same as the one stripped later in add and
                    // channels.
                    if(!found.containsKey(id)) found.put(id,new SportsEvent(id,"TV Guide coverage · "+clean(title),sport,leagueName,"","","","","",null,null,startMillis,"","",leagueId,"","","","","","","TV Guide coverage",Collections.emptyList(),true));
                }
            } catch(Exception x){ Log.i("SportsCoverage","guide unavailable league="+leagueId+" reason="+x.getClass().getSimpleName()); return base; }
            fromDb=new ArrayList<>(found.values()); cache.put(key,new Object[]{now,fromDb});
            while(cache.size()>32) cache.remove(cache.keySet().iterator().next());
        }
        // kept counts only the guide entries added, and it is used for the log line.
        ArrayList<SportsEvent> out=new ArrayList<>(base); int kept=0;
        for(SportsEvent ev:fromDb){
            if(end(ev)<=now)continue;
            // Recovers the cleaned title by removing the prefix added when the entry was built.
            String title=ev.getName().substring("TV Guide coverage · ".length()); boolean duplicate=false;
            // An entry is dropped when a non-guide fixture with a known time matches its title and
            // overlaps it: its start < the entry end and its start + duration > the entry start.
            for(SportsEvent api:base) if(!isCoverage(api)&&api.getTimeKnown()&&api.getStartMillis()<end(ev)&&api.getStartMillis()+api.getDurationMillis()>ev.getStartMillis()&&SportsGuide.matches(api,title,"")){duplicate=true;break;}
            if(!duplicate){out.add(ev);kept++;}
        }
        Log.i("SportsCoverage","league="+leagueId+" guideEntries="+kept+" fixtures="+base.size());
        return out;
    }

    /**
     * Rebuilds the channel list for a guide entry. The id must have six fields with the playlist
     * field equal to pid. The query finds programmes with exactly the entry's start and end, and
     * rows are kept only when the normalized title matches. If an error occurs partway through,
     * the channels found so far are returned.
     */
    public static List<SportsChannel> channels(SportsEvent e, long pid){
        ArrayList<SportsChannel> out=new ArrayList<>(); if(!isCoverage(e)||Policy.context==null||pid<=0)return out;
        String[] fields=e.getId().split(":"); if(fields.length!=6||!Long.toString(pid).equals(fields[1]))return out;
        // A name without the prefix is compared as it stands.
        String title=e.getName().startsWith("TV Guide coverage · ")?e.getName().substring("TV Guide coverage · ".length()):e.getName(); String normalTitle=normal(title); Set<String> seen=new HashSet<>();
        try(SQLiteDatabase db=SQLiteDatabase.openDatabase(Policy.context.getDatabasePath("iptv.db").getPath(),null,SQLiteDatabase.OPEN_READONLY);
            Cursor c=db.rawQuery("SELECT c.id,c.playlistId,c.name,c.logoUrl,c.categoryId,p.title FROM channels c JOIN epg_programs p ON p.channelId=c.epgChannelId WHERE c.playlistId=? AND length(trim(c.streamUrl))>0 AND p.startTimeMillis=? AND p.endTimeMillis=? ORDER BY c.name",new String[]{Long.toString(pid),Long.toString(e.getStartMillis()),Long.toString(end(e))})) {
            // seen.add is false for a channel id already taken, so each channel appears once. The
            // query's ORDER BY keeps them sorted by name.
            while(c.moveToNext()){ if(normalTitle.equals(normal(c.getString(5))) && seen.add(c.getString(0))) out.add(new SportsChannel(c.getString(0),c.getLong(1),c.getString(2),c.getString(3),c.getString(4),"TV Guide coverage · "+clean(c.getString(5)),null,null)); }
        } catch(Exception x){ Log.i("SportsCoverage","channels unavailable reason="+x.getClass().getSimpleName()); }
        Log.i("SportsCoverage","event="+title+" channels="+out.size()); return out;
    }
}
