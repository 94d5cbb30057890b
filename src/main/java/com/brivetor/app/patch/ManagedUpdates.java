/*
 * Runs an in-app update flow driven by activity lifecycle events. Each resume either retries an
 * install the user left to grant permission, or schedules a background check of a JSON release
 * feed. A suitable release is offered in a dialog, and the APK is then downloaded to the cache,
 * checked against the advertised size and SHA-256, checked again for package, version and signer,
 * and handed to the system installer. The static fields hold the state these steps share: the
 * one-hour check gate, a busy flag that lets only one check or download run at a time, the
 * foreground activity, and a pending install. Network work runs on plain threads, and all UI steps
 * are posted back to the main looper.
 */
package com.brivetor.app.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class ManagedUpdates {
  /**
   * The only origin accepted, both by `connection` and by `Release` for the APK address: the
   * setting "server_url" of the update preferences, read at each check.
   */
  private static final String HOST =
      "updates.vidora.example";
  private static final String FEED = "https://" + HOST
      + "/api/updates/premium";
  private static volatile URL origin;
  /**
   * An upper bound of 100 MiB on APK size, enforced both in `Release` and while streaming.
   */
  private static final long MAX = 100L * 1024L * 1024L;
  private static final long DAY = 86400000L;
  /**
   * Kept only in memory, so a new process may check again at once.
   */
  private static long lastCheck;
  private static final Handler main = new Handler(Looper.getMainLooper());
  /**
   * Shared by `check` and `download`, so a check that starts during a download returns at once,
   * and the other way round.
   */
  private static final AtomicBoolean busy = new AtomicBoolean();
  /**
   * Set only when the user opens the install-permission settings. The next resume consumes it.
   */
  private static File pending;
  private static Release pendingRelease;
  /**
   * A weak reference, so a stale activity is not kept alive. `active` compares against it to drop
   * delayed posts.
   */
  private static WeakReference<Activity> foreground = new WeakReference<>(null);

  public static void init(Context context) {
    // Only an Application can register lifecycle callbacks, so any other context leaves updates
    // disabled.
    if (!(context instanceof Application)) return;
    ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override public void onActivityCreated(Activity activity, Bundle state) {}
      @Override public void onActivityStarted(Activity activity) {}
      @Override public void onActivityResumed(Activity activity) {
        foreground = new WeakReference<>(activity);
        if (pending != null) {
          File file = pending;
          Release release = pendingRelease;
          // Cleared before posting, so a second resume cannot start the same install twice.
          pending = null;
          pendingRelease = null;
          main.postDelayed(() -> install(activity, file, release), 1000L);
        } else {
          // Every resume schedules this. The one-hour gate in `check` stops repeated fetches.
          main.postDelayed(() -> check(activity), 15_000L);
        }
      }
      @Override public void onActivityPaused(Activity activity) {
        // The reference is cleared only when the paused activity is the one stored.
        if (foreground.get() == activity) foreground.clear();
      }
      @Override public void onActivityStopped(Activity activity) {}
      @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
      @Override public void onActivityDestroyed(Activity activity) {}
    });
  }

  private static boolean active(Activity activity) {
    return foreground.get() == activity
        && !activity.isFinishing()
        && !activity.isDestroyed();
  }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences("xstream_managed_updates", Context.MODE_PRIVATE);
  }

  private static long code(PackageInfo info) {
    // API 28 and later expose the long version code. Older releases fall back to the int field.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        ? info.getLongVersionCode()
        : info.versionCode;
  }

  /**
   * With current 10 and remote 12, a skipped value of 12 blocks the offer. With skipped 0, the
   * offer is allowed once now reaches laterUntil. The preference default of 0 means nothing is
   * skipped or postponed.
   */
  public static boolean eligible(long current, long remote, long skipped,
      long laterUntil, long now) {
    return remote > current && remote != skipped && now >= laterUntil;
  }

  private static void check(Activity activity) {
    long now = System.currentTimeMillis();
    // 3_600_000 ms is one hour.
    if (!active(activity) || now - lastCheck < 3_600_000L) return;
    // Don't interrupt playback with an update prompt.
    AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    if (audio != null && audio.isMusicActive()) return;
    // The cheap checks run before the flag is claimed, and `lastCheck` is set only after winning
    // it, so a refused attempt does not use up the hour.
    if (!busy.compareAndSet(false, true)) return;
    lastCheck = now;
    new Thread(() -> {
      try {
        origin = new URL(prefs(activity).getString("server_url", "https://" + HOST));
        Release release = fetch();
        PackageInfo info = activity.getPackageManager()
            .getPackageInfo(activity.getPackageName(), 0);
        SharedPreferences saved = prefs(activity);
        if (release != null && eligible(code(info), release.code,
            saved.getLong("skip", 0L),
            saved.getLong("later_" + release.code, 0L), now)) {
          main.post(() -> offer(activity, release));
        }
      } catch (Exception ex) {
        // Only the exception class name is logged.
        Log.i("ManagedUpdates", "Check unavailable: " + ex.getClass().getSimpleName());
      } finally {
        busy.set(false);
      }
    }, "vidora-update-check").start();
  }

  /**
   * Accepts only the configured origin: its scheme, its exact host and its port (-1, the default,
   * for the https feed). Because redirects are off, a 3xx response falls into the non-200 error.
   */
  private static boolean trusted(URL url) {
    return origin.getProtocol().equals(url.getProtocol())
        && origin.getHost().equals(url.getHost())
        && url.getPort() == origin.getPort();
  }

  private static HttpURLConnection connection(String value) throws Exception {
    URL url = new URL(value);
    if (!trusted(url)) {
      throw new SecurityException("Untrusted update address");
    }
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    connection.setInstanceFollowRedirects(false);
    connection.setConnectTimeout(15_000);
    connection.setReadTimeout(30_000);
    connection.setRequestProperty("Cache-Control", "no-cache");
    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
      connection.disconnect();
      throw new IOException("Update service unavailable");
    }
    return connection;
  }

  private static Release fetch() throws Exception {
    boolean is64 = android.os.Process.is64Bit();
    // The feed is chosen by whether this process runs 64-bit.
    String path = is64
        ? "/api/updates/premium-64-bit"
        : "/api/updates/premium-32-bit";
    HttpURLConnection connection = connection(new URL(origin, path).toString());
    try (InputStream in = connection.getInputStream();
         ByteArrayOutputStream out = new ByteArrayOutputStream()) {
      byte[] buffer = new byte[2048];
      int count;
      while ((count = in.read(buffer)) != -1) {
        // The body is capped at 16,000 bytes. The check runs before the write, so an oversized
        // reply never gets parsed.
        if (out.size() + count > 16_000) throw new IOException("Response too large");
        out.write(buffer, 0, count);
      }
      JSONObject root = new JSONObject(out.toString("UTF-8"));
      // A false or missing "available" gives null. Bad metadata throws from `Release` and is
      // logged by `check`.
      return root.optBoolean("available") ? new Release(root) : null;
    } finally {
      connection.disconnect();
    }
  }

  /**
   * "Later" and cancelling both postpone this version code for a day. "Skip" stores a single code,
   * replacing any earlier skip.
   */
  private static void offer(Activity activity, Release release) {
    if (!active(activity)) return;
    new AlertDialog.Builder(activity)
        .setTitle("Vidora update available")
        .setMessage(release.name + "\n\n" + release.notes)
        .setPositiveButton("Update", (dialog, which) -> download(activity, release))
        .setNegativeButton("Later", (dialog, which) -> prefs(activity).edit()
            .putLong("later_" + release.code, System.currentTimeMillis() + DAY).apply())
        .setNeutralButton("Skip this release", (dialog, which) -> prefs(activity).edit()
            .putLong("skip", release.code).apply())
        .setOnCancelListener(dialog -> prefs(activity).edit()
            .putLong("later_" + release.code, System.currentTimeMillis() + DAY).apply())
        .show();
  }

  private static void download(Activity activity, Release release) {
    // Returns without feedback if a check or another download holds the flag.
    if (!busy.compareAndSet(false, true)) return;
    Toast.makeText(activity, "Downloading Vidora update…", Toast.LENGTH_LONG).show();
    new Thread(() -> {
      boolean success = false;
      File target = null;
      File partial = null;
      try {
        File directory = new File(activity.getCacheDir(), "updates");
        if (!directory.exists() && !directory.mkdirs()) {
          throw new IOException("Storage unavailable");
        }
        target = new File(directory, "vidora-" + release.code + ".apk");
        // Bytes go to a .part file that is renamed to .apk only after every check passes.
        partial = new File(directory, "vidora-" + release.code + ".part");
        HttpURLConnection connection = connection(release.url);
        try (InputStream in = connection.getInputStream();
             FileOutputStream out = new FileOutputStream(partial)) {
          MessageDigest digest = MessageDigest.getInstance("SHA-256");
          byte[] buffer = new byte[32768];
          long written = 0L;
          int count;
          while ((count = in.read(buffer)) != -1) {
            written += count;
            // Checked inside the loop, so the stream stops as soon as it passes the declared size
            // or MAX.
            if (written > release.size || written > MAX) throw new IOException("Download size exceeded");
            out.write(buffer, 0, count);
            digest.update(buffer, 0, count);
          }
          // The size must match exactly. `hex` gives lowercase output, which matches the lowercase
          // hash that `Release` requires.
          if (written != release.size || !hex(digest.digest()).equals(release.sha)) {
            throw new SecurityException("Download verification failed");
          }
        } finally {
          connection.disconnect();
        }
        verify(activity, partial, release);
        if (target.exists() && !target.delete()) throw new IOException("Unable to replace download");
        if (!partial.renameTo(target)) throw new IOException("Unable to save download");
        success = true;
        // An effectively final copy is needed for the lambda.
        File installed = target;
        main.post(() -> install(activity, installed, release));
      } catch (Exception ex) {
        Log.i("ManagedUpdates", "Download failed: " + ex.getClass().getSimpleName());
      } finally {
        // Only the partial file is removed on failure.
        if (!success && partial != null) partial.delete();
        if (!success) main.post(() -> Toast.makeText(activity,
            "Update could not be verified or downloaded. Please try again later.",
            Toast.LENGTH_LONG).show());
        busy.set(false);
      }
    }, "vidora-update-download").start();
  }

  private static void verify(Context context, File file, Release release)
      throws Exception {
    // The downloaded archive must carry this app's package name, the advertised version code, and
    // a code higher than the installed one. It must also have exactly one signer whose certificate
    // bytes equal the installed app's single signer.
    PackageManager manager = context.getPackageManager();
    // From API 29 the signing certificates flag and `signingInfo` are used. Older releases read
    // the `signatures` array.
    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        ? PackageManager.GET_SIGNING_CERTIFICATES
        : PackageManager.GET_SIGNATURES;
    PackageInfo download = manager.getPackageArchiveInfo(file.getPath(), flags);
    PackageInfo current = manager.getPackageInfo(context.getPackageName(), flags);
    if (download == null
        || !context.getPackageName().equals(download.packageName)
        || code(download) != release.code
        || code(download) <= code(current)) {
      throw new SecurityException("Incorrect update package or version");
    }
    // The update must be signed by the same single certificate as the installed app.
    Signature[] installed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        ? current.signingInfo.getApkContentsSigners() : current.signatures;
    Signature[] replacement = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        ? download.signingInfo.getApkContentsSigners() : download.signatures;
    if (installed == null || replacement == null
        || installed.length != 1
        || replacement.length != 1
        || !MessageDigest.isEqual(installed[0].toByteArray(), replacement[0].toByteArray())) {
      throw new SecurityException("Incorrect signing certificate");
    }
  }

  /**
   * The file is verified again here because it may have waited in the cache while the user was in
   * settings.
   */
  private static void install(Activity activity, File file, Release release) {
    if (!active(activity)) return;
    try {
      verify(activity, file, release);
      if (!activity.getPackageManager().canRequestPackageInstalls()) {
        new AlertDialog.Builder(activity)
            .setTitle("Allow Vidora updates")
            .setMessage("Enable installation for Vidora Media in the next screen, then return to the app.")
            .setPositiveButton("Open settings", (dialog, which) -> {
              // The pending file is recorded only if the user agrees, so the next resume retries
              // the install after one second.
              pending = file;
              pendingRelease = release;
              try {
                activity.startActivity(new Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:" + activity.getPackageName())));
              } catch (Exception ex) {
                // If the settings screen cannot open, the pending state is cleared, so the next
                // resume runs a normal check instead of retrying.
                pending = null;
                pendingRelease = null;
                Toast.makeText(activity,
                    "Enable Vidora Media under Fire TV Settings → Install unknown apps.",
                    Toast.LENGTH_LONG).show();
              }
            })
            .setNegativeButton("Later", (dialog, which) -> {})
            .show();
        return;
      }
      // The URI comes from the app's FileProvider (authority PACKAGE.updates), looked up by name.
      final Class<?> providerType = Class.forName("androidx.core.content.FileProvider");
      final Method uriMethod = providerType.getMethod("getUriForFile", Context.class, String.class, File.class);
      // Any failure in the lookup or invocation lands in the catch below and shows the toast.
      Uri uri = (Uri) uriMethod.invoke(null, activity, activity.getPackageName() + ".updates", file);
      // The grant lets the installer read a file in this app's private cache.
      activity.startActivity(new Intent(Intent.ACTION_VIEW)
          .setDataAndType(uri, "application/vnd.android.package-archive")
          .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    } catch (Exception ex) {
      Toast.makeText(activity, "Unable to open the update installer.", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Masking with 0xff stops sign extension, so the byte -1 becomes "ff" and every byte gives two
   * lowercase digits.
   */
  private static String hex(byte[] bytes) {
    StringBuilder value = new StringBuilder();
    for (byte item : bytes) {
      value.append(String.format(Locale.ROOT, "%02x", item & 0xff));
    }
    return value.toString();
  }

  /**
   * Parsed from the feed JSON. A missing field makes getLong or getString throw.
   */
  private static final class Release {
    final long code;
    final long size;
    final String name;
    final String notes;
    final String sha;
    final String url;

    Release(JSONObject json) throws Exception {
      code = json.getLong("versionCode");
      size = json.getLong("size");
      name = json.getString("versionName");
      notes = json.getString("notes");
      sha = json.getString("sha256");
      url = json.getString("apkUrl");
      // The package name must equal the literal. The code must be 1 to 2,100,000,000, the size
      // 10,000 to MAX, and the hash 64 lowercase hex digits. Notes may be at most 1,500 characters
      // and the name at most 80.
      if (!"com.brivetor.app".equals(json.getString("packageName"))
          || code <= 0L || code > 2_100_000_000L
          || size < 10_000L || size > MAX
          || !sha.matches("[a-f0-9]{64}")
          || notes.length() > 1500
          || name.length() > 80) {
        throw new SecurityException("Invalid release metadata");
      }
      URL download = new URL(url);
      String path = download.getPath();
      // The download address follows the same host rules, and its path must be a fixed prefix
      // followed by 36 hex digits or dashes.
      if (!trusted(download)
          || !path.matches("/api/update-download/[a-f0-9-]{36}")) {
        throw new SecurityException("Invalid download address");
      }
    }
  }
}
