package com.brivetor.app.patch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TeamMatch {
    /**
     * Words too common in team names to identify a side on their own.
     */
    private static final Set<String> GENERIC = new HashSet<>(Arrays.asList("city","united","town","county","rovers","wanderers","athletic","albion","club","team","football","futbol","cricket","rugby","basketball","baseball","hockey","sport","sports","sporting","atletico","real","deportivo","olympique","fc","afc","cf","sc","ac"));
    /**
     * Drops names whose normalized form is exactly one generic word, e.g. "city".
     */
    public static List<String> filter(List<String> names){ ArrayList<String> strong=new ArrayList<>(); for(String n:names){ String p=FootballGuide.normalize(n); if(!GENERIC.contains(p)) strong.add(n);} return strong; }
    private static Set<String> words(String s){ return new HashSet<>(Arrays.asList(FootballGuide.normalize(s).split(" "))); }
    /**
     * True when the shared words are all generic. Non-generic shared words count only at three or
     * more characters. Video words {city, united} against manchester city v leeds united give
     * true.
     */
    public static boolean weakOnly(String video, String home, String away){ Set<String> v=words(video); Set<String> teams=words(home); teams.addAll(words(away)); boolean weak=false, strong=false; for(String t:teams) if(v.contains(t)){ if(GENERIC.contains(t))weak=true; else if(t.length()>=3)strong=true; } return weak&&!strong; }
}
