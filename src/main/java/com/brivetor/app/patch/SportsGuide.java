/*
 * Matches channels and programme-guide rows from a local SQLite database against a sports event,
 * and merges the hits into a deduplicated list of SportsChannel entries. augment is the central path: it
 * calls discover when a playlist id, a start time and Policy.context are all available. It keeps
 * visible entries that name a team or carry a confirmed label, then appends discovered ones.
 * discover scans channel names first and then guide programmes inside a time window, filtering
 * through club, matches and dateMatches, and caches each event's result for a minute. register and
 * merged share a weak per-screen map, so a screen's event can be reapplied to later lists.
 */
package com.brivetor.app.patch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sync2.SportsChannel;
import app.sync2.SportsEvent;

public final class SportsGuide {
    /**
     * Milliseconds in a day; getStartMillis()/DAY*DAY in discover floors a time to the UTC day
     * boundary.
     */
    private static final long DAY=86_400_000L;
    /**
     * Weak keys let an entry go once its screen object is unreachable; the synchronized wrapper is
     * needed because register and merged are not synchronized.
     */
    private static final Map<Object,Object[]> requests=Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Access order is true, so get moves a hit to the end and removing the first key in discover
     * evicts the least recently used event.
     */
    private static final LinkedHashMap<String,Object[]> cache=new LinkedHashMap<>(16,.75f,true);
    /**
     * Insertion-ordered, so eviction in names drops the oldest key first; only touched inside the
     * synchronized names.
     */
    private static final LinkedHashMap<String,Set<String>> nameCache=new LinkedHashMap<>();
    private static final LinkedHashMap<String,String> coreCache=new LinkedHashMap<>();
    /**
     * Any title containing one of these words is rejected by matches even when the participants
     * match.
     */
    private static final Pattern REPLAY=Pattern.compile("\\b(?:highlights?|replays?|repeats?|rewind|reload|recap|review|classic matches|press conference|paddock uncut|chequered flag|inside line)\\b");
    private static final Pattern NUMBER=Pattern.compile("\\b(?:round|day|stage|race|game|test|odi|t20)\\s*(\\d+)\\b|\\b(\\d+)(?:st|nd|rd|th)\\s+(test|odi|t20|round)\\b");
    /**
     * Words that never count as distinctive in the single-name check at the end of matches.
     */
    private static final Set<String> GENERIC=new HashSet<>(Arrays.asList("live","the","atp","wta","pga","tour","world","championship",
            "championships","open","final","round","day","stage","race","grand","prix","formula","golf","tennis","cycling",
            "motorsport","cricket","international","premier","league","series","session","practice","qualifying","sprint"));

    /**
     * Whole-word or whole-phrase test done by padding both strings with spaces: has("a city v
     * b","city") is true, has("a city v b","cit") is false; a null or one-character phrase never
     * matches.
     */
    private static boolean has(String text,String phrase){return phrase!=null&&phrase.length()>=2&&(" "+text+" ").contains(" "+phrase+" ");}
    private static boolean soccer(SportsEvent e){return "Soccer".equals(e.getSport());}

    /**
     * Prefix that club requires at the start of a non-soccer channel name; an empty result makes
     * club return false.
     */
    private static String tag(SportsEvent e){
        if("American Football".equals(e.getSport()))return "nfl";
        if("Ice Hockey".equals(e.getSport()))return "nhl";
        if("Basketball".equals(e.getSport()))return "nba";
        if("Baseball".equals(e.getSport()))return "mlb";
        return "";
    }

    /**
     * Memoizes buildNames per sport, league and name; evicts the oldest entry once the map passes
     * 128 keys.
     */
    private static synchronized Set<String> names(String name,SportsEvent e){
        String key=e.getSport()+"|"+e.getLeague()+"|"+name;
        Set<String> result=nameCache.get(key);
        if(result!=null)return result;
        result=buildNames(name,e);
        nameCache.put(key,result);
        if(nameCache.size()>128)nameCache.remove(nameCache.keySet().iterator().next());
        return result;
    }

    /**
     * Soccer delegates entirely; otherwise the candidates are the normalized name if it has at
     * least 3 characters, plus derived short forms.
     */
    private static Set<String> buildNames(String name,SportsEvent e){
        if(soccer(e))return FootballGuide.clubNames(name);
        Set<String> result=new LinkedHashSet<>();
        name=norm(name);
        if(name.length()>=3)result.add(name);
        // " cricket" is 8 characters, and length>10 guarantees at least 3 remain, so a
        // 15-character name yields a 7-character candidate.
        if("Cricket".equals(e.getSport())&&name.endsWith(" cricket")&&name.length()>10)result.add(name.substring(0,name.length()-8));
        if("American Football".equals(e.getSport())&&has(norm(e.getLeague()),"nfl")){
            String[] nicknames={"49ers","bears","bengals","bills","broncos","browns","buccaneers","cardinals","chargers","chiefs","colts",
                    "commanders","cowboys","dolphins","eagles","falcons","giants","jaguars","jets","lions","packers","panthers",
                    "patriots","raiders","rams","ravens","saints","seahawks","steelers","texans","titans","vikings"};
            // Adds the bare nickname when the name ends with it, e.g. "kansas city chiefs" also
            // yields "chiefs"; only when the normalized league contains nfl.
            for(String nickname:nicknames)if(name.endsWith(" "+nickname))result.add(nickname);
        }
        return result;
    }

    /**
     * True when any candidate name is a whole word in t; the tennis rule also accepts a multi-word
     * name whose words appear separately, in any order.
     */
    private static boolean participant(String t,String name,SportsEvent e){
        for(String candidate:names(name,e))if(has(t,candidate))return true;
        if("Tennis".equals(e.getSport())){
            // every part of a player's name must appear in the title
            String[] parts=norm(name).split(" ");
            if(parts.length>=2){boolean all=true;for(String part:parts)all&=has(t,part);return all;}
        }
        return false;
    }

    /**
     * Chooses two-sided matching in matches: both home and away team need at least 3 non-blank
     * characters and must differ ignoring case.
     */
    private static boolean pair(SportsEvent e){
        return e.getHomeTeam()!=null&&e.getAwayTeam()!=null&&e.getHomeTeam().trim().length()>=3&&e.getAwayTeam().trim().length()>=3&&!e.getHomeTeam().equalsIgnoreCase(e.getAwayTeam());
    }

    /**
     * Returns the number tied to kind in either "kind N" or "N kind" form, with the ordinal suffix
     * optional, or "" when absent; kind goes into the regex unescaped, so callers pass plain
     * words.
     */
    private static String dimension(String text,String kind){
        text=ordinals(text);
        Matcher m=Pattern.compile("\\b"+kind+"\\s*(\\d+)\\b|\\b(\\d+)(?:st|nd|rd|th)?\\s+"+kind+"\\b").matcher(text);
        // Group 1 holds the "kind N" form and group 2 the "N kind" form; only one is set per
        // match.
        return m.find()?m.group(m.group(1)==null?2:1):"";
    }

    /**
     * Rewrites ordinals followed by a unit word into digits, e.g. "second test" becomes "2 test"
     * and "3rd round" becomes "3 round".
     */
    private static String ordinals(String text){
        Matcher m=ORDINAL.matcher(text);
        StringBuffer out=new StringBuffer();
        List<String> words=Arrays.asList("first","second","third","fourth","fifth","sixth","seventh","eighth","ninth","tenth");
        while(m.find()){
            int i=words.indexOf(m.group(1));
            // A miss in the word list means the numeric form matched, so only its suffix is
            // stripped.
            String number=i>=0?Integer.toString(i+1):m.group(1).replaceAll("(?:st|nd|rd|th)$","");
            m.appendReplacement(out,number+" "+m.group(2));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Rejects text that disagrees with the event on gender markers, age group, any numbered unit,
     * cricket format or motorsport class and session; a value missing on either side is not a
     * conflict, except for sessions.
     */
    private static boolean sessions(SportsEvent e,String text){
        // Cricket format names are shortened to the tokens that dimension and has look for.
        String nameAndLeague=norm(e.getName()+" "+e.getLeague()).replace("twenty20","t20").replace("one day international","odi");
        String eventText=norm(e.getName()+" "+e.getLeague()+" "+e.getHomeTeam()+" "+e.getAwayTeam());
        Pattern gender=Pattern.compile("\\b(?:women|womens|ladies|female|wta|wnba)\\b");
        // Presence of a gender marker must agree both ways, so a women's event rejects a men's
        // listing and the reverse.
        if(gender.matcher(eventText).find()!=gender.matcher(text).find())return false;
        // Age groups must likewise agree both ways, e.g. an u21 event rejects a title without u21.
        for(String age:new String[]{"u17","u18","u19","u20","u21","u23"})if(has(eventText,age)!=has(text,age))return false;
        for(String unit:new String[]{"day","round","stage","race","game","test","odi","t20","practice"}){
            String eventValue=dimension(nameAndLeague,unit),textValue=dimension(text,unit);
            if(!eventValue.isEmpty()&&!textValue.isEmpty()&&!eventValue.equals(textValue))return false;
        }
        // For cricket, an event naming one format rejects text naming either other format, e.g.
        // event "test" against title "odi".
        if("Cricket".equals(e.getSport()))for(String format:new String[]{"test","odi","t20"})if(has(nameAndLeague,format))for(String other:new String[]{"test","odi","t20"})if(!other.equals(format)&&has(text,other))return false;
        if("Motorsport".equals(e.getSport())){
            String eventClass=raceClass(nameAndLeague),textClass=raceClass(text);
            if(!eventClass.isEmpty()&&!textClass.isEmpty()&&!eventClass.equals(textClass))return false;
            String eventSession=session(nameAndLeague),textSession=session(text);
            // Sessions must agree exactly: a qualifying event rejects a race listing, and an event
            // with no session rejects a "practice" listing.
            if(!eventSession.isEmpty()&&!eventSession.equals(textSession))return false;
            if(eventSession.isEmpty()&&!textSession.isEmpty())return false;
        }
        return true;
    }

    /**
     * Returns the first listed class found; abbreviations are tried only after the full names
     * fail.
     */
    private static String raceClass(String text){
        for(String value:new String[]{"moto3","moto2","motogp","formula 4","formula 3","formula 2","formula 1","indycar"})
            if(has(text,value))return value;
        if(has(text,"f1"))return "formula 1";
        if(has(text,"f2"))return "formula 2";
        if(has(text,"f3"))return "formula 3";
        return "";
    }

    private static String session(String text){
        // Checked first so "sprint qualifying" is not reported as plain qualifying or plain
        // sprint.
        if(has(text,"sprint")&&has(text,"qualifying"))return "sprint qualifying";
        if(has(text,"qualifying"))return "qualifying";
        if(has(text,"practice"))return "practice";
        if(has(text,"sprint"))return "sprint";
        return "";
    }

    /**
     * Title and category together are tested: naming a sport other than the normalized sport rules
     * them out.
     */
    private static boolean sportContext(SportsEvent e,String text){
        text=norm(text);
        String sport=norm(e.getSport());
        // a keyword naming another sport rules the text out
        for(String[] keyword:new String[][]{
                {"soccer","soccer"},{"cricket","cricket"},{"rugby","rugby"},{"basketball","basketball"},
                {"nba","basketball"},{"wnba","basketball"},{"liga endesa","basketball"},{"euroleague","basketball"},
                {"nhl","ice hockey"},{"nfl","american football"},{"mlb","baseball"},{"tennis","tennis"},
                {"golf","golf"},{"cycling","cycling"},{"formula 1","motorsport"},{"motogp","motorsport"}})
            if(has(text,keyword[0])&&!sport.equals(keyword[1]))return false;
        // For cricket, rugby and non-NBA basketball, the text must also carry a positive keyword;
        // other sports pass.
        if("Cricket".equals(e.getSport()))return has(text,"cricket")||has(text,"test")||has(text,"odi")||has(text,"t20");
        // && binds tighter than ||, so the league clause counts only when the normalized league is
        // longer than 5 characters.
        if("Rugby".equals(e.getSport()))return has(text,"rugby")||has(text,"urc")||has(text,norm(e.getLeague()))&&norm(e.getLeague()).length()>5;
        if("Basketball".equals(e.getSport())&&!has(norm(e.getLeague()),"nba"))return has(text,"basketball")||has(text,"nba")||has(text,"wnba")||has(text,"liga endesa")||has(text,"euroleague");
        return true;
    }

    /**
     * Normalizes an event name, turns ordinals into digits, drops one leading word such as "live"
     * or "formula 1" and a trailing "presented by" clause; memoized like names, with null stored
     * under "".
     */
    private static synchronized String core(String value){
        String key=value==null?"":value;
        String result=coreCache.get(key);
        if(result!=null)return result;
        result=ordinals(norm(value)).replaceFirst("^(?:live|formula 1|f1|motogp|golf|cycling)\\s+","")
                .replaceFirst("\\s+(?:presented|powered|supported) by\\b.*$","");
        coreCache.put(key,result);
        if(coreCache.size()>128)coreCache.remove(coreCache.keySet().iterator().next());
        return result;
    }

    /**
     * Two-sided events need both participants in the title; otherwise the core name must appear as
     * a whole phrase, and an empty core always fails because has rejects it.
     */
    public static boolean matches(SportsEvent e,String title,String cat){
        String t=ordinals(norm(title));
        boolean pair=pair(e);
        String coreName="";
        if(pair){
            if(!participant(t,e.getHomeTeam(),e)||!participant(t,e.getAwayTeam(),e))return false;
        }else{
            coreName=core(e.getName());
            if(!has(t,coreName))return false;
        }
        // Replay words, sport context over title plus category, and session consistency apply to
        // both branches.
        if(REPLAY.matcher(t).find()||!sportContext(e,title+" "+cat)||!sessions(e,t))return false;
        if(pair)return true;
        // a single-event name needs at least one distinctive word and two words overall
        int distinctive=0;
        // E.g. core "grand prix" has no counting word and fails; "monaco grand prix" passes
        // through "monaco".
        for(String word:coreName.split(" "))if(word.length()>=4&&!GENERIC.contains(word)&&!word.matches("\\d+"))distinctive++;
        return distinctive>0&&coreName.split(" ").length>=2;
    }

    /**
     * Exact-equality test of a cleaned channel name against candidate names: quality tokens are
     * cut before the stream digit, so "x 2 hd" reduces to "x".
     */
    public static boolean club(SportsEvent e,String title){
        if(soccer(e)){
            title=STREAM.matcher(QUALITY.matcher(PREFIX.matcher(norm(title)).replaceFirst("")).replaceFirst("")).replaceFirst("");
            return names(e.getHomeTeam(),e).contains(title)||names(e.getAwayTeam(),e).contains(title);
        }
        String tag=tag(e);
        if(tag.isEmpty())return false;
        String name=norm(title);
        // Non-soccer names must begin with the tag and a space, e.g. "nba lakers 2" is reduced to
        // "lakers".
        if(!name.startsWith(tag+" "))return false;
        name=STREAM.matcher(QUALITY.matcher(name.substring(tag.length()+1)).replaceFirst("")).replaceFirst("");
        if(tag.equals("nfl")&&!has(norm(e.getLeague()),"nfl"))return false;
        return names(e.getHomeTeam(),e).contains(name)||names(e.getAwayTeam(),e).contains(name);
    }

    /**
     * The start is read as epoch milliseconds, in the device zone when timeKnown is set and UTC
     * otherwise; a title with no recognizable date returns false.
     */
    public static boolean dateMatches(SportsEvent e,String title){
        if(e.getStartMillis()<=0)return false;
        Calendar cal=Calendar.getInstance(e.getTimeKnown()?TimeZone.getDefault():TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(e.getStartMillis());
        Matcher years=Pattern.compile("\\b20\\d{2}\\b").matcher(title);
        while(years.find())if(Integer.parseInt(years.group())!=cal.get(Calendar.YEAR))return false;
        Matcher iso=Pattern.compile("\\b(20\\d{2})-(\\d{2})-(\\d{2})\\b").matcher(title);
        // An ISO date settles the result; its month is 1-based, hence the +1 against
        // Calendar.MONTH.
        if(iso.find())return Integer.parseInt(iso.group(1))==cal.get(Calendar.YEAR)
                &&Integer.parseInt(iso.group(2))==cal.get(Calendar.MONTH)+1
                &&Integer.parseInt(iso.group(3))==cal.get(Calendar.DAY_OF_MONTH);
        Matcher m=Pattern.compile("(?i)\\b(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)[a-z]*\\s+(\\d{1,2})(?:,?\\s+(20\\d{2}))?\\b").matcher(title);
        if(!m.find())return false;
        // Zero-based index, the same as Calendar.MONTH, so "Mar" gives 2.
        int month=Arrays.asList("jan","feb","mar","apr","may","jun","jul","aug","sep","oct","nov","dec").indexOf(m.group(1).toLowerCase(Locale.ROOT));
        // a date without a year is only trusted for events within a week of now
        if(m.group(3)==null&&Math.abs(System.currentTimeMillis()-e.getStartMillis())>7*DAY)return false;
        return month==cal.get(Calendar.MONTH)&&Integer.parseInt(m.group(2))==cal.get(Calendar.DAY_OF_MONTH)
                &&(m.group(3)==null||Integer.parseInt(m.group(3))==cal.get(Calendar.YEAR));
    }

    /**
     * Deduplication key for result maps; eventKey uses every event field, so any change misses the
     * cache.
     */
    private static String key(SportsChannel c){return c.getPlaylistId()+"|"+c.getChannelId();}
    private static String eventKey(SportsEvent e,long id){
        return id+"|"+e.getId()+"|"+e.getSport()+"|"+e.getLeague()+"|"+e.getHomeTeam()+"|"+e.getAwayTeam()+"|"+e.getName()+"|"+e.getStartMillis()+"|"+e.getTimeKnown();
    }

    /**
     * merged later reapplies augment using this event and playlist; a screen never registered gets
     * its list unchanged.
     */
    public static void register(Object screen,SportsEvent event,long playlistId){
        requests.put(screen,new Object[]{event,Long.valueOf(playlistId)});
    }

    /**
     * Coverage events are answered wholly by SportsCoverage; a null list otherwise yields null.
     */
    public static List<SportsChannel> cached(List<SportsChannel> visible,SportsEvent e,long id){
        if(SportsCoverage.isCoverage(e))return SportsCoverage.channels(e,id);
        return visible==null?null:augment(visible,e,id);
    }

    public static List<SportsChannel> merged(Object screen,List<SportsChannel> visible){
        Object[] request=requests.get(screen);
        return request==null?visible:augment(visible,(SportsEvent)request[0],((Long)request[1]).longValue());
    }

    /**
     * Result order is visible entries first, then new discoveries; a discovery sharing a key
     * replaces the visible value but keeps its position.
     */
    public static List<SportsChannel> augment(List<SportsChannel> visible,SportsEvent e,long id){
        if(visible==null)return null;
        if(SportsFeedProof.pending(e))return visible;
        if(SportsCoverage.isCoverage(e))return visible;
        // The database path comes from Policy.context, so discovery also needs a positive id and
        // start time.
        List<SportsChannel> strict=id>0&&e.getStartMillis()>0&&Policy.context!=null?discover(e,id):Collections.emptyList();
        LinkedHashMap<String,SportsChannel> guide=new LinkedHashMap<>();
        for(SportsChannel c:strict)if(guideConfirmed(c))guide.put(key(c),c);
        LinkedHashMap<String,SportsChannel> result=new LinkedHashMap<>();
        for(SportsChannel c:visible){
            if(club(e,c.getName()))result.put(key(c),c);
            else if(inputConfirmed(c))result.put(key(c),c);
            else{
                SportsChannel confirmed=guide.get(key(c));
                if(confirmed==null)confirmed=SportsApiPolicy.fallback(e,c);
                if(confirmed!=null)result.put(key(c),confirmed);
            }
        }
        for(SportsChannel c:strict)if(club(e,c.getName())||guideConfirmed(c)||"Event listing — coverage unverified".equals(c.getProgrammeTitle()))result.put(key(c),c);
        return new ArrayList<>(result.values());
    }

    /**
     * Synchronized, so concurrent callers wait and then reuse a cached result younger than 60
     * seconds.
     */
    private static synchronized List<SportsChannel> discover(SportsEvent e,long id){
        String cacheKey=eventKey(e,id);
        long now=System.currentTimeMillis();
        Object[] hit=cache.get(cacheKey);
        if(hit!=null&&now-((Long)hit[0]).longValue()<60_000L)return(List<SportsChannel>)hit[1];
        Log.i("SportsGuide","lookup sport="+e.getSport()+" event="+e.getName()+" league="+e.getLeague()+" home="+e.getHomeTeam()+" away="+e.getAwayTeam()+" start="+e.getStartMillis()+" timeKnown="+e.getTimeKnown());
        LinkedHashMap<String,SportsChannel> found=new LinkedHashMap<>();
        // without a known kick-off time the whole day is searched
        long start,end;
        // With a known time, the window spans at least an hour or the event's duration if longer;
        // otherwise it is the whole UTC day containing the start.
        if(e.getTimeKnown()){start=e.getStartMillis();end=start+Math.max(3_600_000L,e.getDurationMillis());}
        else{start=e.getStartMillis()/DAY*DAY;end=start+DAY;}
        long channelScanStart=System.currentTimeMillis();
        int channelRows=0,channelMatches=0,datedChannelMatches=0,matches=0;
        try(SQLiteDatabase db=SQLiteDatabase.openDatabase(Policy.context.getDatabasePath("iptv.db").getPath(),null,SQLiteDatabase.OPEN_READONLY)){
            try(Cursor c=db.rawQuery(
                    "SELECT c.id,c.playlistId,c.name,c.logoUrl,c.categoryId FROM channels c WHERE c.playlistId=? AND length(trim(c.streamUrl))>0",
                    new String[]{Long.toString(id)})){
                while(c.moveToNext()){
                    channelRows++;String name=c.getString(2);String how=null;
                    // Team channels win; an event-listing channel name must also carry a matching
                    // date, and the name serves as both title and category.
                    if(club(e,name)){channelMatches++;how="Team channel — coverage unverified";}
                    else if(matches(e,name,name)&&dateMatches(e,name)){datedChannelMatches++;how="Event listing — coverage unverified";}
                    if(how!=null){SportsChannel item=new SportsChannel(c.getString(0),c.getLong(1),name,c.getString(3),c.getString(4),how,null,null);found.put(key(item),item);}
                }
            }
            Log.i("SportsGuide","channel scan event="+e.getName()+" rows="+channelRows+" matches="+channelMatches+" dated="+datedChannelMatches+" ms="+(System.currentTimeMillis()-channelScanStart));
            // Programmes starting up to 24 hours (golf, cricket) or 12 hours before the window
            // still count, so multi-day coverage is found.
            long lookback="Golf".equals(e.getSport())||"Cricket".equals(e.getSport())?DAY:43_200_000L;
            // Together the bounds keep programmes that start before the window ends and are still
            // running after it begins.
            StringBuilder guideQuery=new StringBuilder("SELECT c.id,c.playlistId,c.name,c.logoUrl,c.categoryId,p.title,p.startTimeMillis,p.endTimeMillis FROM channels c JOIN epg_programs p ON p.channelId=c.epgChannelId WHERE c.playlistId=? AND length(trim(c.streamUrl))>0 AND p.startTimeMillis<? AND p.startTimeMillis>? AND p.endTimeMillis>?");
            ArrayList<String> guideArgs=new ArrayList<>();
            guideArgs.add(Long.toString(id));guideArgs.add(Long.toString(end));guideArgs.add(Long.toString(start-lookback));guideArgs.add(Long.toString(start));
            // For two-sided soccer events, both participants are also filtered in SQL to cut rows
            // before matches runs.
            if(soccer(e)&&pair(e)){
                guideQuery.append(" AND ");appendParticipantTitleFilter(guideQuery,guideArgs,e.getHomeTeam(),e);
                guideQuery.append(" AND ");appendParticipantTitleFilter(guideQuery,guideArgs,e.getAwayTeam(),e);
            }
            // Rows sharing a channel key overwrite earlier ones, so the latest matching programme
            // supplies the label while the first keeps the position.
            guideQuery.append(" ORDER BY p.startTimeMillis,c.name");
            long guideScanStart=System.currentTimeMillis();int guideRows=0;
            try(Cursor p=db.rawQuery(guideQuery.toString(),guideArgs.toArray(new String[0]))){
                while(p.moveToNext()){
                    guideRows++;String title=p.getString(5);if(!matches(e,title,p.getString(2)))continue;
                    // SimpleDateFormat uses the default time zone, with UK locale for day and
                    // month names.
                    String label="Guide match · "+new SimpleDateFormat("EEE dd MMM HH:mm",Locale.UK).format(new Date(p.getLong(6)))+" · "+title;
                    SportsChannel item=new SportsChannel(p.getString(0),p.getLong(1),p.getString(2),p.getString(3),p.getString(4),label,null,null);
                    found.put(key(item),item);matches++;
                }
            }
            Log.i("SportsGuide","guide scan event="+e.getName()+" rows="+guideRows+" matches="+matches+" ms="+(System.currentTimeMillis()-guideScanStart));
        }catch(Exception ex){
            Log.i("SportsGuide","lookup unavailable event="+e.getName()+" reason="+ex.getClass().getSimpleName());
            // Any failure returns the partial result without caching it, so the next call retries.
            return new ArrayList<>(found.values());
        }
        ArrayList<SportsChannel> out=new ArrayList<>(found.values());
        cache.put(cacheKey,new Object[]{Long.valueOf(now),out});
        while(cache.size()>32)cache.remove(cache.keySet().iterator().next());
        Log.i("SportsGuide","sport="+e.getSport()+" event="+e.getName()+" team="+channelMatches+" dated="+datedChannelMatches+" guide="+matches+" unique="+out.size()+" ms="+(System.currentTimeMillis()-now));
        return out;
    }

    private static void appendParticipantTitleFilter(StringBuilder query,List<String>args,String participant,SportsEvent event){
        FootballIdentity.appendCandidateFilter(query,args,names(participant,event));
    }

    /**
     * A null label is never confirmed; only these three prefixes count.
     */
    private static boolean guideConfirmed(SportsChannel c){
        return c.getProgrammeTitle()!=null&&(c.getProgrammeTitle().startsWith("Guide match")||c.getProgrammeTitle().startsWith("TV Guide coverage ·")
                ||c.getProgrammeTitle().startsWith("Match replay ·"));
    }

    private static boolean inputConfirmed(SportsChannel c){
        // Visible input may also carry the pending API label and still be kept.
        return guideConfirmed(c)||"Sports API - TV Guide pending".equals(c.getProgrammeTitle());
    }

    /**
     * All matching compares this normalized form.
     */
    public static String norm(String t){return NormalizationCache.sports(t);}
    private static final Pattern MARKS=Pattern.compile("\\p{M}+");
    private static final Pattern OTHER=Pattern.compile("[^\\p{L}\\p{N}]+");
    /**
     * League prefixes removed once from soccer channel names in club.
     */
    private static final Pattern PREFIX=Pattern.compile("^(?:uk|epl|efl|pl|la liga|laliga|serie a|serie b|bundesliga|ligue 1|ligue 2|eredivisie)\\s+");
    /**
     * One or more trailing quality tokens.
     */
    private static final Pattern QUALITY=Pattern.compile("(?:\\s+(?:hd|fhd|uhd|hevc|4k))+$");
    /**
     * A single trailing " 1" or " 2".
     */
    private static final Pattern STREAM=Pattern.compile("\\s+[12]$");
    /**
     * Only ordinals followed by a unit word are rewritten, so "second half" is left unchanged.
     */
    private static final Pattern ORDINAL=Pattern.compile("\\b(first|second|third|fourth|fifth|sixth|seventh|eighth|ninth|tenth|[1-9][0-9]*(?:st|nd|rd|th))\\s+(t20|odi|test|round|race|game|day|stage|practice)\\b");
}
