/*
 * Logs sports decisions and league artwork for diagnostics. finished and hidden return the result
 * of SportsEvent.isFinished and SportsMatcher.isHidden unchanged after logging it, so callers can
 * wrap those checks in place. artwork records each image URL in shortened form, and failure
 * records the error class.
 */
package com.brivetor.app.patch;

import android.util.Log;

import com.brivetor.app.data.remote.dto.SportsLeagueDto;

import java.net.URI;
import java.util.Date;
import java.util.Locale;

import app.sync2.SportsEvent;
import app.sync2.SportsMatcher;
import app.sync2.SportsLeague;

public final class SportsDiag {
    /**
     * ageHours is (now - start) / 3600000, e.g. 5400000 ms logs "1.50". Locale.ROOT keeps the
     * decimal point.
     */
    public static boolean finished(SportsEvent e, long now){ boolean finished=e.isFinished(now); Log.i("SportsDiag","EVENT "+(finished?"DROP_FINISHED":"KEEP_TIME")+" id="+e.getId()+" sport="+e.getSport()+" name="+e.getName()+" start="+new Date(e.getStartMillis())+" ageHours="+String.format(Locale.ROOT,"%.2f",(now-e.getStartMillis())/3600000.0)+" maximumHours="+(e.getDurationMillis()/3600000.0)+" status="+e.getStatus()); return finished; }
    /**
     * Logs only when the event is hidden, and a kept event produces no log line.
     */
    public static boolean hidden(SportsMatcher eng,SportsEvent e){ boolean hidden=eng.isHidden(e); if(hidden) Log.i("SportsDiag","EVENT DROP_HIDDEN id="+e.getId()+" sport="+e.getSport()+" name="+e.getName()); return hidden; }
    private static String url(String value){ if(value==null||value.trim().isEmpty())return "EMPTY"; try{URI uri=new URI(value);return uri.getScheme()+"://"+uri.getHost()+uri.getPath();}catch(Exception e){return "INVALID_URL";}}
    /**
     * Metadata that is null is logged as EMPTY with no URL fields.
     */
    public static void artwork(SportsLeague league,SportsLeagueDto dto){ if(dto==null){Log.i("SportsDiag","ARTWORK league="+league.getId()+" name="+league.getName()+" sport="+league.getSport()+" metadata=EMPTY");return;} Log.i("SportsDiag","ARTWORK league="+league.getId()+" name="+league.getName()+" sport="+league.getSport()+" badge="+url(dto.getBadge())+" logo="+url(dto.getLogo())+" poster="+url(dto.getPoster())+" banner="+url(dto.getBanner())+" fanart1="+url(dto.getFanart1())+" fanart2="+url(dto.getFanart2())); }
    /**
     * Only the error class name is logged, not its message.
     */
    public static void failure(SportsLeague league,Throwable e){ Log.i("SportsDiag","ARTWORK_FAILURE league="+league.getId()+" name="+league.getName()+" errorType="+e.getClass().getName()); }
}
