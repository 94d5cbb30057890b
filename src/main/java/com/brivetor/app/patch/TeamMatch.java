/*
 * Separates strong team names from generic club words such as "city" or "fc". filter drops names
 * that are only a generic word. weakOnly reports a video title that shares words with the teams
 * only through such generic words.
 */
package com.brivetor.app.patch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TeamMatch {
    private static final Set<String> GENERIC = new HashSet<>(Arrays.asList("city","united","town","county","rovers","wanderers","athletic","albion","club","team","football","futbol","cricket","rugby","basketball","baseball","hockey","sport","sports","sporting","atletico","real","deportivo","olympique","fc","afc","cf","sc","ac"));
    /**
     * A name is dropped only when its whole normalized form is a single generic word, so
     * multi-word names are kept.
     */
    public static List<String> filter(List<String> names){ ArrayList<String> strong=new ArrayList<>(); for(String name:names){ String normalized=FootballGuide.normalize(name); if(!GENERIC.contains(normalized)) strong.add(name);} return strong; }
    private static Set<String> words(String text){ return new HashSet<>(Arrays.asList(FootballGuide.normalize(text).split(" "))); }
    /**
     * True only when a shared word is generic and no shared non-generic word has three or more
     * characters. With video "city goals" and teams "manchester city" and "leeds united", only
     * "city" is shared, so the result is true. Shared non-generic words shorter than three
     * characters count as neither.
     */
    public static boolean weakOnly(String video, String home, String away){ Set<String> videoWords=words(video); Set<String> teams=words(home); teams.addAll(words(away)); boolean weak=false, strong=false; for(String word:teams) if(videoWords.contains(word)){ if(GENERIC.contains(word))weak=true; else if(word.length()>=3)strong=true; } return weak&&!strong; }
}
