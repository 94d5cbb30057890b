/*
 * Adds a Years category to the host screen. When that category is picked, select queries the
 * distinct release years across the playlists in scope on a background thread and shows a picker
 * dialog. load then fetches the titles for the chosen year and pushes a rebuilt state through
 * decorate into the host's holder. A single-thread worker runs the database work in order, the
 * generation counter discards results that arrive after the user has moved on, and selections
 * remembers the chosen year for each host object.
 */
package com.brivetor.app.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class YearBrowser {
    /**
     * ID marks the Years category in the category list. The single-thread executor runs year and
     * title queries one at a time, in the order they were submitted.
     */
    private static final String ID="__xstream_years__"; private static final ExecutorService worker=Executors.newSingleThreadExecutor();
    /**
     * Callbacks posted to main run on the UI thread. The weak keys let a host's selection
     * disappear once that host object is no longer referenced.
     */
    private static final Handler main=new Handler(Looper.getMainLooper()); private static final Map<Object,Selection> selections=Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * generation is bumped on every category change and compared against each request's token
     * inside main-thread callbacks.
     */
    private static WeakReference<Activity> activity=new WeakReference<>(null); private static long generation;

    /**
     * Keeps only a weak reference to the activity, then forwards the same activity to the sibling
     * helpers.
     */
    public static void bind(Activity a){
        activity=new WeakReference<>(a);

        PeopleBrowser.bind(a);
        SearchIntegration.bind(a);
        CategoryNavigation.bind(a);
        QuickWatchlist.bind(a);
    }

    /**
     * getDeclaredField only sees fields declared on the runtime class itself, not inherited ones.
     */
    private static Object field(Object o,String n)throws Exception{Field f=o.getClass().getDeclaredField(n);f.setAccessible(true);return f.get(o);}
    private static Object value(Object o)throws Exception{return o.getClass().getMethod("getValue").invoke(o);}
    private static Class<?> cls(String n)throws Exception{return Class.forName(n);}
    /**
     * The toast is skipped when the activity is gone or finishing; the log entry is always
     * written.
     */
    private static void error(Throwable t){Log.e("YearBrowser","Year browser failed",t);Activity a=activity.get();if(a!=null&&!a.isFinishing())Toast.makeText(a,"Unable to load years. Please try again.",Toast.LENGTH_LONG).show();}

    /**
     * Any category other than Years clears this host's year selection and bumps generation, so
     * pending year work is ignored. The people and library-search handlers then get first claim on
     * the category; any other category returns false so the host handles it. The Years id always
     * returns true, even when no live
     * activity can show a picker.
     */
    public static boolean select(Object h,String c){
        if(!ID.equals(c)){selections.remove(h);generation++;}
        if(PeopleBrowser.select(h,c))return true; if(LibraryTitleSearch.select(h,c))return true;
        if(!ID.equals(c))return false;
        Activity a=activity.get();if(a==null||a.isFinishing())return true;
        // Stale results are dropped when the generation has moved on
        long token=++generation;
        // The reverse-ordered TreeSet removes duplicate years and sorts them newest first. For
        // example, "2019", "2024" and "2019" become [2024, 2019].
        worker.execute(()->{try{List<Long>ids=scope(h);Object db=field(field(h,"a"),"b");Set<String>years=new TreeSet<>(Collections.reverseOrder());
            // The ids array supplies exactly one argument for each IN placeholder that YearQuery
            // generated.
            try(Cursor c1=query(db,YearQuery.years(isSeries(h),ids.size()),ids.toArray())){while(c1.moveToNext()){String y=releaseYear(c1.getString(0),c1.getString(1));if(y!=null)years.add(y);}}
            List<String>rows=new ArrayList<>(years);
            // Results are dropped if another selection has happened since this request or the
            // activity is finishing.
            main.post(()->{if(token!=generation||a.isFinishing())return;if(rows.isEmpty()){new AlertDialog.Builder(a,AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle("Years").setMessage("No release years are available in this playlist.").setPositiveButton("OK",null).show();return;}
                // indexOf returns -1 when no year was chosen before or the old year is no longer
                // listed; showPicker then starts on the first row.
                Selection s=selections.get(h);showPicker(a,h,rows,s==null?-1:rows.indexOf(s.year),token);});
        }catch(Throwable t){main.post(()->error(t));}});
        return true;
    }

    /**
     * Calls HomeMatch.year with the trimmed date and a non-null title. Any reflection or
     * invocation failure yields null, which callers treat as having no year.
     */
    private static String releaseYear(String date,String title){try{Method m=cls("com.brivetor.app.patch.HomeMatch").getDeclaredMethod("year",String.class,String.class);m.setAccessible(true);return(String)m.invoke(null,date==null?null:date.trim(),title==null?"":title);}catch(Exception e){return null;}}

    /**
     * Converts dp to pixels. For example, at density 2.0, 12 dp becomes 24 px.
     */
    private static int dp(Activity a,int v){return Math.round(v*a.getResources().getDisplayMetrics().density);}
    private static GradientDrawable rect(int c,Activity a){GradientDrawable d=new GradientDrawable();d.setColor(c);d.setCornerRadius(dp(a,12));return d;}
    private static void showPicker(Activity a,Object h,List<String>rows,int checked,long token){Dialog d=new Dialog(a);d.requestWindowFeature(Window.FEATURE_NO_TITLE);LinearLayout p=new LinearLayout(a);p.setOrientation(LinearLayout.VERTICAL);p.setPadding(dp(a,24),dp(a,18),dp(a,24),dp(a,18));p.setBackground(rect(Color.rgb(20,24,32),a));
        TextView t=new TextView(a);t.setText(isSeriesSafe(h)?"Series by year":"Movies by year");t.setTextColor(0xffffffff);t.setTextSize(21);t.setTypeface(Typeface.create("sans-serif-medium",Typeface.NORMAL));t.setPadding(dp(a,12),0,0,dp(a,14));p.addView(t);
        ListView l=new ListView(a);l.setDivider(null);l.setDividerHeight(dp(a,4));l.setSelector(android.R.color.transparent);l.setItemsCanFocus(false);
        // Selected and pressed rows draw a white rounded background with black text, while idle
        // rows stay transparent with white text. This makes the D-pad selection visible.
        ArrayAdapter<String>ad=new ArrayAdapter<String>(a,android.R.layout.simple_list_item_1,rows){@Override public View getView(int pos,View cv,ViewGroup pa){TextView x=(TextView)super.getView(pos,cv,pa);x.setTextSize(18);x.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));x.setPadding(dp(a,16),dp(a,10),dp(a,16),dp(a,10));x.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected},new int[]{android.R.attr.state_pressed},new int[]{}},new int[]{0xff000000,0xff000000,0xffffffff}));StateListDrawable sd=new StateListDrawable();sd.addState(new int[]{android.R.attr.state_selected},rect(0xffffffff,a));sd.addState(new int[]{android.R.attr.state_pressed},rect(0xffffffff,a));sd.addState(new int[]{},rect(0x00000000,a));x.setBackground(sd);return x;}};l.setAdapter(ad);
        p.addView(l,new LinearLayout.LayoutParams(-1,dp(a,350)));TextView hint=new TextView(a);hint.setText("Select a year · BACK to return");hint.setTextColor(0xffb5bac4);hint.setTextSize(13);hint.setPadding(dp(a,12),dp(a,12),0,0);p.addView(hint);
        // The picked year is loaded with the picker's own token, so switching category before the
        // load finishes still discards it.
        l.setOnItemClickListener((pa,v,p2,id)->{d.dismiss();load(h,rows.get(p2),token);});d.setContentView(p);d.show();d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Focusing the list and selecting the checked row puts the remote's cursor on the
        // previously chosen year.
        d.getWindow().setLayout(dp(a,400),ViewGroup.LayoutParams.WRAP_CONTENT);d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);WindowManager.LayoutParams lp=d.getWindow().getAttributes();lp.dimAmount=0.65f;d.getWindow().setAttributes(lp);l.requestFocus();l.setSelection(checked<0?0:checked);
    }

    /**
     * Reads field g as an enum and tests whether its constant name is SERIES.
     */
    private static boolean isSeries(Object h)throws Exception{return((Enum<?>)field(h,"g")).name().equals("SERIES");}
    /**
     * Falls back to false (the movie title) if the reflective read fails; it is only used for the
     * heading text.
     */
    private static boolean isSeriesSafe(Object h){try{return isSeries(h);}catch(Exception e){return false;}}
    // Playlist ids in scope: the host's static helper result, or just the current playlist
    private static List<Long>scope(Object h)throws Exception{Object p=field(h,"a");long root=(Long)field(h,"f");for(Method method:p.getClass().getDeclaredMethods()){if(Modifier.isStatic(method.getModifiers())&&method.getName().equals("c")&&method.getParameterCount()==2&&method.getParameterTypes()[1]==long.class&&List.class.isAssignableFrom(method.getReturnType())){method.setAccessible(true);List<Long>ids=(List<Long>)method.invoke(null,p,root);if(!ids.isEmpty())return ids;}}return Collections.singletonList(root);}
    /**
     * Calls the database object's public query(String, Object[]) method reflectively.
     */
    private static Cursor query(Object db,String sql,Object[]args)throws Exception{return(Cursor)db.getClass().getMethod("query",String.class,Object[].class).invoke(db,sql,args);}
    /**
     * Returns null both when the column is absent and when its value is SQL NULL.
     */
    private static String str(Cursor c,String n){int i=c.getColumnIndex(n);return i<0||c.isNull(i)?null:c.getString(i);}

    /**
     * Arguments are the playlist ids followed by two identical patterns, such as "%2019%", for the
     * year expression and the title expression.
     */
    private static void load(Object h,String year,long token){
        // LIKE also matches text like "20190" or a title that merely contains the digits. Each row
        // is therefore rechecked with releaseYear, and only exact year matches are built into
        // items, in the constructor's argument order.
        worker.execute(()->{try{List<Long>ids=scope(h);List<Object>args=new ArrayList<>(ids);args.add("%"+year+"%");args.add("%"+year+"%");List<Object>items=new ArrayList<>();Constructor<?>ctor=cls("Z2.a").getDeclaredConstructors()[0];Object db=field(field(h,"a"),"b");try(Cursor c=query(db,YearQuery.titles(isSeries(h),ids.size()),args.toArray())){while(c.moveToNext()){String display=ProviderMovieIdentity.title(str(c,"id"),str(c,"name"),str(c,"posterUrl")),date=ProviderMovieIdentity.date(str(c,"id"),str(c,"name"),str(c,"posterUrl"),str(c,"releaseDate"));if(!year.equals(releaseYear(date,display)))continue;items.add(ctor.newInstance(str(c,"id"),c.getLong(c.getColumnIndexOrThrow("playlistId")),display,str(c,"posterUrl"),str(c,"categoryId"),c.getFloat(c.getColumnIndexOrThrow("rating")),str(c,"plot"),str(c,"genre"),date,c.getLong(c.getColumnIndexOrThrow("addedAtMillis"))));}}
            // The selection is stored before decorate runs, because decorate reads it to swap in
            // the year's items. The rebuilt state is then handed to the holder's k method
            // alongside null.
            main.post(()->{if(token!=generation)return;selections.put(h,new Selection(year,items));try{Object holder=field(h,"i");Object previous=value(holder);holder.getClass().getMethod("k",Object.class,Object.class).invoke(holder,null,decorate(h,previous));}catch(Throwable t){error(t);}});
        }catch(Throwable t){main.post(()->error(t));}});
    }

    // Inserts the Years category after "__all__" and, with a year selected, swaps in its sorted items
    public static Object decorate(Object h,Object state){try{List<Object>cats=new ArrayList<>((List<Object>)field(state,"b"));cats.removeIf(c->{try{return ID.equals(field(c,"a"));}catch(Exception e){return false;}});Object kind=field(h,"g");Selection sel=selections.get(h);int at=0;for(int i=0;i<cats.size();i++)if("__all__".equals(field(cats.get(i),"a"))){at=i+1;break;}cats.add(at,cls("z2.b").getConstructor(String.class,long.class,String.class,cls("z2.f")).newInstance(ID,(Long)field(h,"f"),sel==null?"Years":"Years · "+sel.year,kind));PeopleBrowser.categories(h,cats);Object items=field(state,"d");Object focused=field(state,"e");String selected=(String)field(state,"c");if(sel!=null){items=sort(h,sel.items);Object found=null;List<Object>rows=(List<Object>)items;if(focused!=null)for(Object item:rows)if(field(item,"a").equals(field(focused,"a"))){found=item;break;}focused=found!=null?found:(rows.isEmpty()?null:rows.get(0));selected=ID;}return CategoryNavigation.track(h,cls("Z2.F").getConstructor(cls("z2.f"),List.class,String.class,List.class,cls("Z2.a")).newInstance(kind,cats,selected,items,focused));}catch(Throwable t){Log.e("YearBrowser","Year state update failed",t);return state;}}
    /**
     * Builds a K2.s1 instance and invokes it with the items, the value held by field g of field e,
     * and null. The result replaces the raw list.
     */
    private static Object sort(Object h,List<Object>items)throws Exception{Object[]args={items,value(field(field(h,"e"),"g")),null};Class<?>s=cls("K2.s1");Object sorter=s.getConstructor(int.class,cls("r3.d"),int.class).newInstance(3,null,1);return s.getMethod("invoke",Object.class,Object.class,Object.class).invoke(sorter,args);}
    /**
     * Immutable pair of the chosen year and its items, kept for each host until another category
     * is selected.
     */
    private static final class Selection{final String year;final List<Object>items;Selection(String y,List<Object>i){year=y;items=i;}}
}
