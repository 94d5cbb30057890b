/*
 * Rebuilds the side menu and opens a TV submenu dialog on the bound Activity. It also captures the
 * Search action and runs a one-time background cleanup of stored preference keys and files. bind
 * must run before a TV submenu can open, because open returns silently without a live host.
 * rewrite must run before openSearch can invoke anything.
 */
package com.brivetor.app.patch

import B3.a_2
import K2.x2_2
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import n3.r_2
import z2.b_2
import z2.f_2
import java.io.File
import java.lang.ref.WeakReference

/** إعادة ترتيب القائمة الجانبية + قائمة TV الفرعية مع زر Back. */
object PremiumNavigation{
 /**
  * Held weakly so this singleton does not keep a finished Activity alive; open checks it on every
  * call.
  */
 private var activity:WeakReference<Activity> = WeakReference(null)
 private var cleanupStarted=false
 @JvmField var searchAction:a_2?=null
 @JvmStatic fun bind(host:Activity){activity=WeakReference(host)
  // The class lock makes only the first bind in the process start the cleanup thread. Later binds
  // just replace the activity reference.
  synchronized(PremiumNavigation::class.java){ if(cleanupStarted) return; cleanupStarted=true }
  val app=host.applicationContext
  // Any Throwable is logged and swallowed, so a cleanup failure never reaches the caller.
  Thread({try{var removed=0
   // Each preferences file name minus ".xml" reopens that store, so "settings.xml" becomes
   // "settings". Matching keys are removed and counted, and apply writes them asynchronously.
   File(app.applicationInfo.dataDir,"shared_prefs").listFiles()?.forEach{f->
    val n=f.name; if(n.endsWith(".xml")){val p=app.getSharedPreferences(n.substring(0,n.length-4),Context.MODE_PRIVATE); val e=p.edit(); p.all.keys.forEach{k->if(k.startsWith("vpn_")||k.startsWith("diagnostics_")){e.remove(k);removed++}}; e.apply()}}
   removeTree(File(app.filesDir,"diagnostics")); Log.i("PremiumNavigation","unused VPN/reporting data cleanup completed; removed-keys="+removed)
  }catch(t:Throwable){Log.w("PremiumNavigation","feature data cleanup deferred: "+t.javaClass.simpleName)}},"xStream-FeatureCleanup").start()
 }
 /**
  * Depth-first removal, so directories are emptied before they are deleted. A missing path is a
  * no-op, and delete results are ignored.
  */
 private fun removeTree(f:File){ if(!f.exists()) return; if(f.isDirectory) f.listFiles()?.forEach{removeTree(it)}; f.delete() }
 @JvmStatic fun rewrite(items:Array<Any?>):ArrayList<x2_2>{val result=ArrayList<x2_2>()
  items.filterIsInstance<x2_2>().forEach{if("Search"==it.a)searchAction=it.c}
  // A menu of any size other than 11 keeps its x2_2 entries in their original order and is not
  // regrouped.
  if(items.size!=11){items.forEach{if(it is x2_2)result.add(it)};return result}
  items.filterIsInstance<x2_2>().forEach{if("Search"==it.a)searchAction=it.c}
  // Entries 8, 6, 0 and 2, in that order, become the TV submenu; entries that are not x2_2 are
  // skipped.
  val tv=arrayListOf<x2_2>(); intArrayOf(8,6,0,2).forEach{val v=items[it]; if(v is x2_2)tv.add(v)}
  // The TV entry reuses the b value of the first grouped entry. It is null when none were found,
  // and it is then skipped below.
  val tvItem=tv.firstOrNull()?.let{x2_2(object:a_2{override fun invoke():Any?{open(tv);return r_2.a}},"TV",it.b,false)}
  // -1 marks the TV entry's slot, so the order becomes TV, 5, 3, 4, 10, 9, 1. A non-null entry
  // that is not x2_2 makes the cast throw.
  intArrayOf(-1,5,3,4,10,9,1).forEach{i->val v=if(i==-1)tvItem else items[i] as x2_2?; v?.let{result.add(it)}}
  return result
 }
 /**
  * Converts dp to pixels, rounded; at density 2, 10dp gives 20px.
  */
 private fun dp(c:Context,v:Float)=Math.round(v*c.resources.displayMetrics.density)
 private fun open(choices:ArrayList<x2_2>){val host=activity.get()?:return; if(host.isFinishing||host.isDestroyed)return
  val dialog=Dialog(host,android.R.style.Theme_Material_Dialog_NoActionBar); dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
  val root=LinearLayout(host).apply{orientation=LinearLayout.VERTICAL; setPadding(dp(host,10f),dp(host,10f),dp(host,10f),dp(host,10f))
   background=GradientDrawable().apply{setColor(0xF211151C.toInt());cornerRadius=dp(host,12f).toFloat();setStroke(dp(host,.5f),0xFF28313E.toInt())}; elevation=dp(host,12f).toFloat()}
  root.addView(TextView(host).apply{text="TV";setTextColor(0xFFE9ECF2.toInt());textSize=16f;gravity=Gravity.CENTER_VERTICAL;setPadding(dp(host,14f),0,0,0)},LinearLayout.LayoutParams(-1,dp(host,28f)))
  val targets=ArrayList<View>()
  // The loop runs one past the last choice, and that extra row is Back. A row's position picks its
  // icon kind, so a fifth choice or later would also get the chevron drawn for Back.
  for(i in 0..choices.size){val back=i==choices.size; val row=LinearLayout(host).apply{orientation=LinearLayout.HORIZONTAL;gravity=Gravity.CENTER_VERTICAL;setPadding(dp(host,14f),0,dp(host,14f),0);isFocusable=true;isFocusableInTouchMode=true;isClickable=true;id=View.generateViewId()}
   val icon=MenuIcon(host,if(back)4 else i); row.addView(icon,LinearLayout.LayoutParams(dp(host,24f),dp(host,24f)))
   val label=TextView(host).apply{text=if(back)"Back" else choices[i].a;textSize=18f;setTextColor(0xFFFFFFFF.toInt());isSingleLine=true;typeface=Typeface.create("sans-serif",Typeface.NORMAL)}
   row.addView(label,LinearLayout.LayoutParams(-1,-2).apply{leftMargin=dp(host,16f)}); val bg=GradientDrawable().apply{cornerRadius=dp(host,23f).toFloat();setColor(0)};row.background=bg
   // Focus inverts the row to a white pill with dark text and a dark icon.
   row.onFocusChangeListener=View.OnFocusChangeListener{_,f->bg.setColor(if(f)0xFFFFFFFF.toInt()else 0);label.setTextColor(if(f)0xFF11151C.toInt()else 0xFFF0F2F7.toInt());icon.tint=if(f)0xFF11151C.toInt()else 0xFF929BAD.toInt();icon.invalidate()}
   // The dialog is dismissed before the chosen action runs; Back only dismisses.
   row.setOnClickListener{dialog.dismiss();if(!back)choices[i].c.invoke()}; root.addView(row,LinearLayout.LayoutParams(-1,dp(host,46f)).apply{topMargin=dp(host,4f)}); targets.add(row)}
  // Up and down focus links are clamped, so the first row's up and the last row's down point to
  // themselves.
  for(i in targets.indices){targets[i].nextFocusUpId=targets[maxOf(0,i-1)].id;targets[i].nextFocusDownId=targets[minOf(targets.size-1,i+1)].id}
  // D-pad left closes the submenu on key down only, and the key is consumed.
  dialog.setContentView(root); dialog.setOnKeyListener{di,k,e->if(k==KeyEvent.KEYCODE_DPAD_LEFT&&e.action==KeyEvent.ACTION_DOWN){di.dismiss();true}else false}
  dialog.window?.apply{setBackgroundDrawable(ColorDrawable(0));clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);decorView.setPadding(0,0,0,0);setWindowAnimations(0)
   // Placed 70dp from the left, with its top at half the screen height minus 132dp, but never
   // above 24dp. At density 1 and a height of 1080 that gives y=408.
   attributes=attributes.apply{gravity=Gravity.TOP or Gravity.LEFT;x=dp(host,70f);y=maxOf(dp(host,24f),host.window.decorView.height/2-dp(host,132f));dimAmount=0f}}
  // The size is set after show, and the first row takes focus so the D-pad starts at the top.
  dialog.show(); dialog.window?.setLayout(dp(host,216f),WindowManager.LayoutParams.WRAP_CONTENT); targets[0].requestFocus(); Log.i("PremiumNavigation","TV submenu opened; choices="+choices.size)
 }
 /**
  * Works on a copy and is idempotent: the synthetic entry is prepended only when its key is not
  * already present.
  */
 @JvmStatic fun addLiveCategorySearch(list:List<b_2>,parentId:Long):List<b_2>{val r=ArrayList(list); if(r.any{it.a=="__xstream_live_search__"})return r; r.add(0,b_2("__xstream_live_search__",parentId,"Search",f_2.LIVE)); return r}
 @JvmStatic fun openSearch(){val action=searchAction;if(action!=null){Log.i("PremiumNavigation","Opening captured Search action");action.invoke()}else Log.i("PremiumNavigation","Search action is not initialized")}
 private class MenuIcon(c:Context,private val kind:Int):View(c){var tint=0xFF929BAD.toInt();private val p=Paint(Paint.ANTI_ALIAS_FLAG);init{importantForAccessibility=IMPORTANT_FOR_ACCESSIBILITY_NO}
  /**
   * Drawn on a 24-by-24 grid that is scaled to the view size. Kind 0 is a screen with antenna and
   * a filled play triangle, 1 a grid calendar, 2 a circular arrow with clock hands, and 3 a circle
   * with a pentagon and spokes. Any other kind is a left chevron.
   */
  override fun onDraw(canvas:Canvas){super.onDraw(canvas);canvas.save();canvas.scale(width/24f,height/24f);p.color=tint;p.style=Paint.Style.STROKE;p.strokeWidth=1.8f;p.strokeCap=Paint.Cap.ROUND;p.strokeJoin=Paint.Join.ROUND;if(kind==0){canvas.drawRoundRect(2f,6f,22f,21f,1.5f,1.5f,p);canvas.drawLine(7f,2f,12f,6f,p);canvas.drawLine(17f,2f,12f,6f,p);val t=Path();t.moveTo(10f,10f);t.lineTo(16f,13.5f);t.lineTo(10f,17f);t.close();p.style=Paint.Style.FILL;canvas.drawPath(t,p)} else if(kind==1){ canvas.drawRoundRect(2f,3f,22f,21f,1f,1f,p); canvas.drawLine(2f,8f,22f,8f,p); canvas.drawLine(8f,8f,8f,21f,p); canvas.drawLine(8f,14f,22f,14f,p); canvas.drawLine(5f,1.5f,5f,5f,p); canvas.drawLine(19f,1.5f,19f,5f,p)} else if(kind==2){canvas.drawArc(3f,4f,21f,22f,-120f,300f,false,p);canvas.drawLine(3f,4f,3f,10f,p);canvas.drawLine(3f,10f,9f,10f,p);canvas.drawLine(12f,8f,12f,13f,p);canvas.drawLine(12f,13f,16f,15f,p)} else if(kind==3){canvas.drawCircle(12f,12f,10f,p);val t=Path();for(i in 0..4){val angle=-Math.PI/2+i*2*Math.PI/5;val r=4f;val x=12f+Math.cos(angle).toFloat()*r;val y=12f+Math.sin(angle).toFloat()*r;if(i==0)t.moveTo(x,y)else t.lineTo(x,y)}; t.close(); canvas.drawPath(t,p); for(i in 0..4){val angle=-Math.PI/2+i*2*Math.PI/5; canvas.drawLine(12f+Math.cos(angle).toFloat()*4f,12f+Math.sin(angle).toFloat()*4f,12f+Math.cos(angle).toFloat()*9.5f,12f+Math.sin(angle).toFloat()*9.5f,p)}} else {canvas.drawLine(14f,5f,7f,12f,p);canvas.drawLine(7f,12f,14f,19f,p)};canvas.restore()}}
}
