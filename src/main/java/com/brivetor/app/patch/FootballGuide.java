/*
 * Filters and labels the channel list offered for a Soccer event, checking each channel against
 * the local SQLite guide database. A screen stores its event and playlist with register, and
 * merged later runs validate on that screen's list; cached runs the same check on a cached list
 * directly. validate joins the given items with club-named channels from the channels table, then
 * scores each channel's guide titles around kick-off with classify to keep, relabel or drop it.
 * Without a context, or when any database step throws, unknown keeps only club channels. All name
 * tests compare normalized text by whole words against club alias sets.
 */
package com.brivetor.app.patch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sync2.SportsChannel;
import app.sync2.SportsEvent;

public final class FootballGuide {
    /**
     * Weak keys let a screen's entry go once nothing else holds the screen; index 0 holds the
     * event and index 1 the playlist as a Long, the layout merged reads back.
     */
    private static final Map<Object,Object[]> requests=Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Checked in classify before any team test, so a title hit here scores -1 even when both teams
     * appear; the pattern has no case flag and is matched against normalized titles.
     */
    private static final Pattern NONMATCH=Pattern.compile("\\b(?:soccer saturday|soccer special|highlights?|replays?|repeats?|formula 1|formula one|f1|grand prix|cricket|rugby|tennis|golf|cycling|boxing)\\b");

    /**
     * Padding both sides with spaces gives whole-word matching: a term normalizing to "city"
     * matches " man city " but not " velocity ". Terms under three characters after normalizing
     * never match, and the title must already be normalized by the caller.
     */
    private static boolean contains(String title,String term){String normalized=normalize(term);return normalized.length()>=3&&(" "+title+" ").contains(" "+normalized+" ");}
    /**
     * Tries every alias from clubNames, then the raw name, then a few fixed abbreviations for
     * specific clubs; any other club with no hit returns false.
     */
    private static boolean team(String title,String team){for(Object alias:clubNames(team))if(contains(title,(String)alias))return true;if(contains(title,team))return true;String name=normalize(team);if(name.equals("newcastle united"))return contains(title,"Newcastle")||contains(title,"NUFC");if(name.equals("coventry city"))return contains(title,"Coventry")||contains(title,"CCFC");if(name.equals("wolverhampton wanderers"))return contains(title,"Wolves")||contains(title,"Wolverhampton");if(name.equals("manchester united"))return contains(title,"Man Utd")||contains(title,"Manchester Utd");if(name.equals("manchester city"))return contains(title,"Man City");if(name.equals("tottenham hotspur"))return contains(title,"Tottenham")||contains(title,"Spurs");if(name.equals("nottingham forest"))return contains(title,"Nottm Forest");if(name.equals("west bromwich albion"))return contains(title,"West Brom");if(name.equals("queens park rangers"))return contains(title,"QPR");return false;}
    /**
     * Example: "Arsenal v Chelsea Highlights" returns -1 because the exclusion runs first,
     * "Arsenal v Chelsea" returns 1 and "Arsenal v Everton" returns 0.
     */
    public static int classify(String home,String away,String title){String normalized=normalize(title);if(NONMATCH.matcher(normalized).find())return -1;return team(normalized,home)&&team(normalized,away)?1:0;}
    /**
     * Only events whose sport is "Soccer" are stored; any other event stores nothing.
     */
    public static void register(Object screen,SportsEvent event,long playlist){if("Soccer".equals(event.getSport()))requests.put(screen,new Object[]{event,playlist});}
    /**
     * A screen with no stored request gets base back unchanged.
     */
    public static List<SportsChannel> merged(Object screen,List<SportsChannel> base){Object[]request=requests.get(screen);return request==null?base:validate(base,(SportsEvent)request[0],(Long)request[1]);}
    /**
     * A null list, or an event whose sport is not "Soccer", is returned as given.
     */
    public static List<SportsChannel> cached(List<SportsChannel> cached,SportsEvent event,long playlist){return cached!=null&&"Soccer".equals(event.getSport())?validate(cached,event,playlist):cached;}
    /**
     * The set always starts with the normalized input, then adds each group that contains it, in
     * table order, with duplicates dropped. Example: if "Spurs" normalizes to "spurs", the result
     * is spurs, tottenham hotspur, tottenham. A name found in no group yields a set of one.
     */
    private static Set<String> legacyClubNames(String raw){String name=normalize(raw);Set<String> out=new java.util.LinkedHashSet<>();out.add(name);String[][] names={{"heart of midlothian","hearts"},{"dundee","dundee fc"},{"st johnstone","saint johnstone"},{"st mirren","saint mirren"},{"ac milan","milan"},{"inter milan","inter","internazionale"},{"roma","as roma"},{"lazio","ss lazio"},{"napoli","ssc napoli"},{"verona","hellas verona"},{"celtic","celtic fc"},{"rangers","rangers fc"},{"barcelona","fc barcelona"},{"atletico madrid","atletico de madrid","club atletico de madrid"},{"athletic bilbao","athletic club"},{"alaves","deportivo alaves"},{"cadiz","cadiz cf"},{"celta vigo","celta","rc celta","rc celta de vigo"},{"espanyol","rcd espanyol"},{"elche","elche cf"},{"getafe","getafe cf"},{"girona","girona fc"},{"levante","levante ud"},{"mallorca","rcd mallorca"},{"osasuna","ca osasuna"},{"real betis","real betis balompie"},{"real madrid","real madrid cf"},{"sevilla","sevilla fc"},{"valencia","valencia cf"},{"villarreal","villareal","villarreal cf"},{"brighton and hove albion","brighton","brighton and hove","bhafc"},{"crystal palace","palace","cpfc"},{"wolverhampton wanderers","wolves","wolverhampton"},{"bolton wanderers","bolton"},{"blackburn rovers","blackburn"},{"west bromwich albion","west brom","west bromwich"},{"queens park rangers","qpr"},{"sheffield wednesday","sheff wed"},{"sheffield united","sheff utd","sheffield utd"},{"preston north end","preston"},{"hull city","hull"},{"cardiff city","cardiff"},{"swansea city","swansea"},{"stoke city","stoke"},{"norwich city","norwich"},{"birmingham city","birmingham"},{"charlton athletic","charlton"},{"ipswich town","ipswich"},{"leicester city","leicester"},{"newcastle united","newcastle","nufc"},{"coventry city","coventry","ccfc"},{"nottingham forest","nottm forest"},{"manchester united","man utd","manchester utd"},{"manchester city","man city"},{"tottenham hotspur","tottenham","spurs"}};for(String[] group:names)if(Arrays.asList(group).contains(name))out.addAll(Arrays.asList(group));return out;}
    /**
     * Drops one leading league or country prefix, then trailing quality tags, then a trailing 1 or
     * 2, and needs the rest to equal an alias exactly. Example: a name normalizing to "uk arsenal
     * 2 hd" becomes "arsenal 2 hd", then "arsenal 2", then "arsenal".
     */
    public static boolean club(String channel,String home,String away){String name=normalize(channel).replaceFirst("^(?:uk|epl|efl|pl|la liga|laliga|serie a|serie b|bundesliga|ligue 1|ligue 2|eredivisie)\\s+","").replaceFirst("(?:\\s+(?:hd|fhd|uhd|hevc|4k))+$","").replaceFirst("\\s+[12]$","");return clubNames(home).contains(name)||clubNames(away).contains(name);}
    // A channel named for a fixture with only one of the event's teams, whose other side is not a short team code.
    public static boolean wrongFixture(String channel,String home,String away){Matcher m=Pattern.compile("(?i)\\s+(?:vs?\\.?|versus|@)\\s+").matcher(channel);if(!m.find())return false;String normalized=normalize(channel);boolean hasHome=team(normalized,home),hasAway=team(normalized,away);if(hasHome==hasAway)return false;String other=!team(normalize(channel.substring(0,m.start())),home)&&!team(normalize(channel.substring(0,m.start())),away)?channel.substring(0,m.start()):channel.substring(m.end());return !other.trim().matches("[A-Z]{2,5}");}
    /**
     * Copies all eight fields but puts status in the sixth, so the input items are never changed.
     */
    private static SportsChannel copy(SportsChannel item,String status){return new SportsChannel(item.getChannelId(),item.getPlaylistId(),item.getName(),item.getLogoUrl(),item.getGroupId(),status,item.getPublishedLogoUrl(),item.getCountry());}
    /**
     * Query rows put id and playlistId in channelId and playlistId, so a given item and a queried
     * row for the same channel share this key.
     */
    private static String key(SportsChannel item){return item.getPlaylistId()+"|"+item.getChannelId();}
    /**
     * Every kept channel gets the unverified club label; the log counts what was kept and dropped.
     */
    private static List<SportsChannel> unknown(List<SportsChannel> base,SportsEvent event){List<SportsChannel> out=new ArrayList<>();int dropped=0;for(SportsChannel item:base){if(club(item.getName(),event.getHomeTeam(),event.getAwayTeam()))out.add(copy(item,"Club channel — coverage unverified"));else dropped++;}Log.i("FootballGuide","Guide check unavailable event="+event.getName()+" keptClub="+out.size()+" droppedGeneral="+dropped);return out;}
    /**
     * Guide titles are read for programmes overlapping the span from two hours before the start to
     * end, which is the start plus at least 9,000,000 ms (2.5 h). A matching title that ended by
     * the start marks the channel as scheduled rather than live. Given items take priority over
     * query rows with the same key. Each channel is tested in order: a wrong fixture is dropped,
     * an exact title keeps it, and a non-club channel is dropped by TeamMatch.weakOnly or by only
     * excluded titles still running. Otherwise club channels stay unverified and the rest need
     * SportsApiPolicy.allowed.
     */
    private static List<SportsChannel> validate(List<SportsChannel> base,SportsEvent event,long playlist){Context context=Policy.context;if(context==null)return unknown(base,event);List<SportsChannel> output=new ArrayList<>();long start=event.getStartMillis(),end=start+Math.max(9_000_000L,event.getDurationMillis());try(SQLiteDatabase db=SQLiteDatabase.openDatabase(context.getDatabasePath("iptv.db").getPath(),null,SQLiteDatabase.OPEN_READONLY)){if(FutureGuidePolicy.noGuideCoverage(db,playlist,start)&&SportsFeedProof.awaiting(event))return output;Map<String,SportsChannel> candidates=new LinkedHashMap<>();for(SportsChannel item:base)candidates.put(key(item),item);if(playlist>0){Set<String> names=clubNames(event.getHomeTeam());names.addAll(clubNames(event.getAwayTeam()));List<String> args=new ArrayList<>();args.add(Long.toString(playlist));StringBuilder sql=new StringBuilder("SELECT id,playlistId,name,logoUrl,categoryId FROM channels WHERE playlistId=? AND length(trim(streamUrl))>0 AND (");for(String name:names){if(args.size()>1)sql.append(" OR ");sql.append("lower(name) LIKE ?");args.add("%"+name+"%");}try(Cursor c=db.rawQuery(sql.append(") ORDER BY name").toString(),args.toArray(new String[0]))){while(c.moveToNext())if(club(c.getString(2),event.getHomeTeam(),event.getAwayTeam())){SportsChannel candidate=new SportsChannel(c.getString(0),c.getLong(1),c.getString(2),c.getString(3),c.getString(4),"Club channel — coverage unverified",null,null);if(!candidates.containsKey(key(candidate)))candidates.put(key(candidate),candidate);}}}int dropped=0,unverified=0;for(SportsChannel item:candidates.values()){boolean club=club(item.getName(),event.getHomeTeam(),event.getAwayTeam());if(wrongFixture(item.getName(),event.getHomeTeam(),event.getAwayTeam())){dropped++;Log.i("FootballGuide","DROP_WRONG_FIXTURE event="+event.getName()+" channel="+item.getName());continue;}boolean exactFound=false,offWindow=false;boolean foreignFound=false,anyCurrent=false;String evidence="",foreignEvidence="";try(Cursor c=db.rawQuery("SELECT p.title,p.endTimeMillis FROM channels c JOIN epg_programs p ON p.channelId=c.epgChannelId WHERE c.id=? AND c.playlistId=? AND p.startTimeMillis<? AND p.endTimeMillis>? ORDER BY p.startTimeMillis LIMIT 24",new String[]{item.getChannelId(),Long.toString(item.getPlaylistId()),Long.toString(end),Long.toString(start-7_200_000L)})){while(c.moveToNext()){String title=c.getString(0);int score=classify(event.getHomeTeam(),event.getAwayTeam(),title);if(score==1){exactFound=true;evidence=title;offWindow=c.getLong(1)<=start;}else{long programEnd=c.getLong(1);if(programEnd>start){if(score==-1){foreignFound=true;foreignEvidence=title;}else{anyCurrent=true;}}}}}if(exactFound)output.add(copy(item,(club?(offWindow?"Club channel — match scheduled in guide · ":"Club channel · "):"")+evidence));else{if(!club&&TeamMatch.weakOnly(item.getName(),event.getHomeTeam(),event.getAwayTeam())){dropped++;Log.i("FootballGuide","DROP_GENERIC_TEAM_MATCH event="+event.getName()+" channel="+item.getName());continue;}if(!club&&foreignFound&&!anyCurrent){dropped++;Log.i("FootballGuide","DROP event="+event.getName()+" channel="+item.getName()+" guide="+foreignEvidence);continue;}unverified++;if(club)output.add(copy(item,"Club channel — coverage unverified"));else if(SportsApiPolicy.allowed(db,event,item))output.add(copy(item,"Sports API - TV Guide pending"));else{dropped++;Log.i("FootballGuide","DROP_UNVERIFIED event="+event.getName()+" channel="+item.getName());}}}
    // Any exception falls back to unknown, so a failed check keeps club channels instead of
    // returning an empty list.
    Log.i("FootballGuide","event="+event.getName()+" checked="+candidates.size()+" kept="+output.size()+" dropped="+dropped+" unverifiedCandidates="+unverified);}catch(Exception e){Log.i("FootballGuide","Guide check failed: "+e.getClass().getSimpleName());return unknown(base,event);}return output;}
    /**
     * Joins the fixed alias table with FootballIdentity.expand; the raw Set type is why team casts
     * each element to String.
     */
    public static Set clubNames(String raw){return FootballIdentity.expand(raw,legacyClubNames(raw));}
    /**
     * Every comparison in this class goes through this one normalization, so changing it changes
     * all matching at once.
     */
    public static String normalize(String raw){return NormalizationCache.football(raw);} }
