package com.brivetor.app.patch;

import android.util.Log;

import com.brivetor.app.data.remote.dto.SportsLeagueDto;

import java.net.URI;
import java.util.Date;
import java.util.Locale;

import x2.i4_2;
import x2.j5_2;
import x2.k4_2;

/**
 * Logs each decision and returns the underlying result unchanged.
 */
public final class SportsDiag {
    /**
     * ageHours is (now - e.l) / 3600000, e.g. 5400000 ms logs "1.50". Locale.ROOT keeps the
     * decimal point.
     */
    public static boolean finished(i4_2 e, long now){ boolean r=e.e(now); Log.i("SportsDiag","EVENT "+(r?"DROP_FINISHED":"KEEP_TIME")+" id="+e.a+" sport="+e.c+" name="+e.b+" start="+new Date(e.l)+" ageHours="+String.format(Locale.ROOT,"%.2f",(now-e.l)/3600000.0)+" maximumHours="+(e.c()/3600000.0)+" status="+e.v); return r; }
    public static boolean hidden(j5_2 eng,i4_2 e){ boolean r=eng.t(e); if(r) Log.i("SportsDiag","EVENT DROP_HIDDEN id="+e.a+" sport="+e.c+" name="+e.b); return r; }
    /**
     * Logs only scheme, host and path, dropping query, fragment, port and user info.
     */
    private static String url(String u){ if(u==null||u.trim().isEmpty())return "EMPTY"; try{URI r=new URI(u);return r.getScheme()+"://"+r.getHost()+r.getPath();}catch(Exception e){return "INVALID_URL";}}
    public static void artwork(k4_2 league,SportsLeagueDto dto){ if(dto==null){Log.i("SportsDiag","ARTWORK league="+league.a+" name="+league.b+" sport="+league.c+" metadata=EMPTY");return;} Log.i("SportsDiag","ARTWORK league="+league.a+" name="+league.b+" sport="+league.c+" badge="+url(dto.getBadge())+" logo="+url(dto.getLogo())+" poster="+url(dto.getPoster())+" banner="+url(dto.getBanner())+" fanart1="+url(dto.getFanart1())+" fanart2="+url(dto.getFanart2())); }
    public static void failure(k4_2 league,Throwable e){ Log.i("SportsDiag","ARTWORK_FAILURE league="+league.a+" name="+league.b+" errorType="+e.getClass().getName()); }
}
