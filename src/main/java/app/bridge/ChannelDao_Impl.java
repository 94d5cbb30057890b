/*
 * Gathers many single-purpose media playback callbacks into one class. Every interface method
 * except apply does the same fixed thing on any instance, while apply chooses one Bundle
 * conversion from the kind given at construction. One object can therefore be passed wherever a
 * ListenerSet event, cache key factory, image decoder, media source provider or renderer factory
 * is expected. ProgressSources holds four shared instances built with kinds 0 to 3.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;

import androidx.media3.common.DebugViewProvider;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Format;
import androidx.media3.common.Label;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.StreamKey;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheKeyFactory;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.image.BitmapFactoryImageDecoder;
import androidx.media3.exoplayer.image.ImageDecoderException;
import androidx.media3.extractor.DefaultExtractorsFactory;

import app.media.MediaSource;
import app.media.MediaSourceProvider;
import app.media.ProgressiveFactory;
import app.media.source.MediaSourceInfo;
import app.render.RendererCapabilities;
import app.render.RendererFactory;
import coil.request.FormatRequest;
import app.text.match.PlayerEventHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ChannelDao_Impl implements RendererFactory, MediaSourceProvider, DebugViewProvider, PlayerEventHandler, ListenerSet.Event, CacheKeyFactory, ListenerSet.IterationFinishedEvent, BitmapFactoryImageDecoder.BitmapDecoder, DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier {
    /**
     * Set once in the constructor and read only by apply; every other method ignores it.
     */
    public final int kind;

    public ChannelDao_Impl(int kind) {
        this.kind = kind;
    }

    @Override
    public MediaSource provide(MediaSourceInfo mediaSourceInfo) {
        // Each call builds a new MediaSource from the given info and the shared ProgressiveFactory
        // instance.
        return new MediaSource(mediaSourceInfo, ProgressiveFactory.INSTANCE);
    }

    @Override
    public SurfaceView getDebugPreviewSurfaceView(int width, int height) {
        return DebugViewProvider.b(width, height);
    }

    @Override
    public RendererCapabilities create(FormatRequest formatRequest) {
        // Returns the same NONE capabilities for every request, whatever format it asks about.
        return RendererCapabilities.NONE;
    }

    @Override
    public String buildCacheKey(DataSpec dataSpec) {
        return CacheKeyFactory.d(dataSpec);
    }

    /**
     * As a ListenerSet event this runs once for each registered listener, and each listener must
     * be a Player.Listener or the cast throws.
     */
    @Override
    public void invoke(Object obj) {
        ((Player.Listener) obj).onRenderedFirstFrame();
    }

    @Override
    public void invoke(Object obj, FlagSet flagSet) {
        // Runs as the iteration-finished callback, with each listener cast to AnalyticsListener
        // and passed on with the flag set.
        DefaultAnalyticsCollector.p0((AnalyticsListener) obj, flagSet);
    }

    @Override
    public Bitmap decode(byte[] data, int length) throws ImageDecoderException {
        // The arguments are handed on in reversed order, length first and then the data array.
        return BitmapFactoryImageDecoder.Factory.a(length, data);
    }

    @Override
    public Object apply(Object obj) {
        // The argument must already be the type the kind expects, or the cast throws
        // ClassCastException. Direction does not follow odd or even kinds: 9 turns a Label into a
        // Bundle and 10 reads one back, but 12 and 13 both write and 14 and 15 both read.
        switch (this.kind) {
            case 9:
                return ((Label) obj).toBundle();
            case 10:
                return Label.fromBundle((Bundle) obj);
            case 11:
                return Format.a((Label) obj);
            case 12:
                return ((StreamKey) obj).toBundle();
            case 13:
                return ((MediaItem.SubtitleConfiguration) obj).toBundle();
            case 14:
                return StreamKey.fromBundle((Bundle) obj);
            case 15:
                return MediaItem.SubtitleConfiguration.fromBundle((Bundle) obj);
            // Kind 16 shares this branch with default, so any kind without its own case, such as 0
            // to 8 or anything above 24, expects a Cue and returns its binder-based Bundle.
            case 16:
            default:
                return ((Cue) obj).toBinderBasedBundle();
            case 17:
                return Timeline.Window.fromBundle((Bundle) obj);
            case 18:
                return Timeline.Period.fromBundle((Bundle) obj);
            case 19:
                return Format.fromBundle((Bundle) obj);
            case 20:
                return ((TrackSelectionOverride) obj).toBundle();
            case 21:
                return TrackSelectionOverride.fromBundle((Bundle) obj);
            case 22:
                return ((Tracks.Group) obj).toBundle();
            case 23:
                return Tracks.Group.fromBundle((Bundle) obj);
            case 24:
                return Cue.fromBundle((Bundle) obj);
        }
    }

    @Override
    public Constructor getConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return DefaultExtractorsFactory.b();
    }
}
