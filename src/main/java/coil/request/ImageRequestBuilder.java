/*
 * Collects the options of one image request and turns them into a FormatRequest. For each option
 * left null, build uses the shared defaults or derives a value from the context, such as the
 * lifecycle and the size resolver. build also packs the values the caller actually set into a
 * RequestOptions, and the second constructor reads those back. A request rebuilt from an existing
 * one therefore keeps unset options unset and resolves them again. setSize and the copy
 * constructor clear the cached lifecycle, default size resolver and default scale when they no
 * longer apply.
 */
package coil.request;

import app.collections.EmptyList;
import app.compose.PathBuilder;
import app.coroutines.DispatcherProvider;
import app.decode.DecoderFactory;
import app.media2.DefaultRequestOptions;
import app.media2.ImageUtils;
import app.net.Headers;
import app.parcel.ScreensKt;
import app.transform.ImageTransformations;
import app.units.ContextSizeResolver;
import app.units.FixedSizeResolver;
import app.units.Precision;
import app.units.Px;
import app.units.Resolver;
import app.units.Scale;
import app.units.SizeMode;
import app.units.ViewSizeResolver;
import app.util.MapUtils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import androidx.lifecycle.X_2;
import androidx.lifecycle.u_2;

import java.util.LinkedHashMap;

public final class ImageRequestBuilder {

    public final Context context;

    /**
     * Source of every fallback in build; it starts as DefaultRequestOptions.DEFAULTS or as the
     * source request's defaults.
     */
    public SharedStatement defaults;

    public Object data;

    public ImageTransformations target;

    public Bitmap.Config bitmapConfig;

    public Precision precision;

    public final EmptyList extras;

    public final PathBuilder pathBuilder;

    public final LinkedHashMap tags;

    public final boolean allowInexact;

    /**
     * Boxed so that null can mean not set; build then uses the matching flag from defaults.
     */
    public Boolean allowRgb565;

    public Boolean allowHardware;

    public final boolean allowConversion;

    public UrlBuilder memoryCachePolicy;

    public final TagsBuilder tagsBuilder;

    public Resolver sizeResolver;

    public Scale scale;

    /**
     * Kept only while the context stays the same, since build derives a lifecycle from the context
     * whenever this is null.
     */
    public X_2 lifecycle;

    /**
     * Cached fallbacks tied to the context. They are reset by setSize and by the copy constructor
     * when the context differs.
     */
    public Resolver defaultSizeResolver;

    public Scale defaultScale;

    public ImageRequestBuilder(Context context) {
        EmptyList emptyList = EmptyList.INSTANCE;
        this.context = context;
        this.defaults = DefaultRequestOptions.DEFAULTS;
        this.data = null;
        this.target = null;
        this.bitmapConfig = null;
        this.precision = null;
        this.extras = emptyList;
        this.pathBuilder = null;
        this.tags = null;
        this.allowInexact = true;
        this.allowRgb565 = null;
        this.allowHardware = null;
        this.allowConversion = true;
        this.memoryCachePolicy = null;
        this.tagsBuilder = null;
        this.sizeResolver = null;
        this.scale = null;
        this.lifecycle = null;
        this.defaultSizeResolver = null;
        this.defaultScale = null;
    }

    public final FormatRequest build() {
        Resolver viewSizeResolver;
        Object obj = this.data;
        // A request always has data: null is replaced by StorageCallbacks.EMPTY.
        if (obj == null) {
            obj = StorageCallbacks.EMPTY;
        }
        Object obj2 = obj;
        ImageTransformations imageTransformations = this.target;
        Bitmap.Config config = this.bitmapConfig;
        if (config == null) {
            config = this.defaults.bitmapConfig;
        }
        Bitmap.Config config2 = config;
        Precision precision = this.precision;
        if (precision == null) {
            precision = this.defaults.precision;
        }
        Precision precision2 = precision;
        DecoderFactory decoderFactory = this.defaults.decoderFactory;
        PathBuilder pathBuilder = this.pathBuilder;
        // Headers come from the path builder when it has any; otherwise ImageUtils.extensionSet is
        // used. That is always the case for a builder made with the context-only constructor,
        // where pathBuilder is null.
        Headers headers = pathBuilder != null ? pathBuilder.getHeaders() : null;
        if (headers != null) {
            Bitmap.Config config3 = ImageUtils.hardwareConfig;
        } else {
            headers = ImageUtils.extensionSet;
        }
        LinkedHashMap linkedHashMap = this.tags;
        // Without tags, the shared ChannelDao_Impl.EMPTY is used rather than a new empty object.
        ChannelDao_Impl channelDao_Impl = linkedHashMap != null ? new ChannelDao_Impl(ScreensKt.unmodifiableCopy(linkedHashMap)) : null;
        if (channelDao_Impl == null) {
            channelDao_Impl = ChannelDao_Impl.EMPTY;
        }
        ChannelDao_Impl channelDao_Impl2 = channelDao_Impl;
        Boolean bool = this.allowRgb565;
        // Each Boolean override wins when set, and null falls back to the default; for example,
        // allowHardware null with a default of true gives true.
        boolean booleanValue = bool != null ? bool.booleanValue() : this.defaults.allowRgb565;
        Boolean bool2 = this.allowHardware;
        boolean booleanValue2 = bool2 != null ? bool2.booleanValue() : this.defaults.allowHardware;
        UrlBuilder urlBuilder = this.memoryCachePolicy;
        if (urlBuilder == null) {
            urlBuilder = this.defaults.memoryCachePolicy;
        }
        UrlBuilder urlBuilder2 = urlBuilder;
        SharedStatement sharedStatement = this.defaults;
        // Disk and network cache policies and all four dispatchers have no builder field, so they
        // always come from the defaults.
        UrlBuilder urlBuilder3 = sharedStatement.diskCachePolicy;
        UrlBuilder urlBuilder4 = sharedStatement.networkCachePolicy;
        DispatcherProvider dispatcherProvider = sharedStatement.interceptorDispatcher;
        DispatcherProvider dispatcherProvider2 = sharedStatement.fetcherDispatcher;
        DispatcherProvider dispatcherProvider3 = sharedStatement.decoderDispatcher;
        DispatcherProvider dispatcherProvider4 = sharedStatement.transformerDispatcher;
        X_2 lifecycleOwner = this.lifecycle;
        Context context = this.context;
        // With no lifecycle set, a context that is a lifecycle owner supplies it, and any other
        // non-wrapper context ends the search. The global lifecycle is the last resort, so the
        // result is never null.
        if (lifecycleOwner == null) {
            // walk the wrapper chain until a context provides a lifecycle
            Context context2 = context;
            while (true) {
                if (context2 instanceof u_2) {
                    lifecycleOwner = ((u_2) context2).f();
                    break;
                }
                if (!(context2 instanceof ContextWrapper)) {
                    lifecycleOwner = null;
                    break;
                }
                context2 = ((ContextWrapper) context2).getBaseContext();
            }
            if (lifecycleOwner == null) {
                lifecycleOwner = LicenceStatus.globalLifecycle;
            }
        }
        Resolver resolver = this.sizeResolver;
        // Size resolver order: explicit, then the cached default, then a new ContextSizeResolver
        // for this context.
        if (resolver == null) {
            resolver = this.defaultSizeResolver;
            if (resolver == null) {
                resolver = new ContextSizeResolver(context);
            }
        }
        Scale scale = this.scale;
        // Scale order: explicit, then the cached default, and otherwise Scale.FIT whatever kind of
        // size resolver is set.
        if (scale == null) {
            Scale scale2 = this.defaultScale;
            if (scale2 == null) {
                Resolver resolver2 = this.sizeResolver;
                if (resolver2 instanceof ViewSizeResolver) {
                    viewSizeResolver = (ViewSizeResolver) resolver2;
                } else {
                    viewSizeResolver = null;
                }
                if (viewSizeResolver != null) {
                    scale2 = Scale.FIT;
                }
                scale2 = Scale.FIT;
            }
            scale = scale2;
        }
        TagsBuilder tagsBuilder = this.tagsBuilder;
        RecordingTap recordingTap = tagsBuilder != null ? new RecordingTap(ScreensKt.unmodifiableCopy(tagsBuilder.tags)) : null;
        if (recordingTap == null) {
            recordingTap = RecordingTap.EMPTY;
        }
        // The raw fields are read again here, not the resolved values, so RequestOptions records
        // null for every option that fell back to defaults.
        Precision precision3 = this.precision;
        Scale scale3 = this.scale;
        Bitmap.Config config4 = this.bitmapConfig;
        Boolean bool3 = this.allowRgb565;
        Boolean bool4 = this.allowHardware;
        UrlBuilder urlBuilder5 = this.memoryCachePolicy;
        RequestOptions requestOptions = new RequestOptions(this.sizeResolver, scale3, precision3, config4, bool3, bool4, urlBuilder5);
        SharedStatement sharedStatement2 = this.defaults;
        EmptyList emptyList = this.extras;
        boolean z3 = this.allowInexact;
        boolean z4 = this.allowConversion;
        // The lifecycle, resolver and scale passed here are the resolved ones, while
        // requestOptions keeps the caller's own choices.
        return new FormatRequest(this.context, obj2, imageTransformations, config2, precision2, emptyList, decoderFactory, headers, channelDao_Impl2, z3, booleanValue, booleanValue2, z4, urlBuilder2, urlBuilder3, urlBuilder4, dispatcherProvider, dispatcherProvider2, dispatcherProvider3, dispatcherProvider4, lifecycleOwner, resolver, scale, recordingTap, requestOptions, sharedStatement2);
    }

    /**
     * Fixes the size to the pixel values i and i2; setSize(200, 100) gives a FixedSizeResolver
     * over Px(200) and Px(100). The lifecycle, default resolver and default scale are reset to
     * null so that build derives them again.
     */
    public final void setSize(int i, int i2) {
        SizeMode sizeMode = new SizeMode(new Px(i), new Px(i2));
        this.sizeResolver = new FixedSizeResolver(sizeMode);
        this.lifecycle = null;
        this.defaultSizeResolver = null;
        this.defaultScale = null;
    }

    /**
     * Starts from an existing request. The optional settings come from its RequestOptions, so
     * options it had resolved from defaults stay unset here and are resolved again on build.
     */
    public ImageRequestBuilder(FormatRequest formatRequest, Context context) {
        this.context = context;
        this.defaults = formatRequest.defaults;
        this.data = formatRequest.data;
        this.target = formatRequest.target;
        RequestOptions requestOptions = formatRequest.options;
        this.bitmapConfig = requestOptions.bitmapConfig;
        this.precision = requestOptions.precision;
        this.extras = formatRequest.extras;
        this.pathBuilder = formatRequest.pathBuilder.copy();
        this.tags = MapUtils.copyToLinkedHashMap(formatRequest.tagsBuilder.tags);
        this.allowInexact = formatRequest.allowInexact;
        this.allowRgb565 = requestOptions.allowRgb565;
        this.allowHardware = requestOptions.allowHardware;
        this.allowConversion = formatRequest.allowConversion;
        this.memoryCachePolicy = requestOptions.memoryCachePolicy;
        this.tagsBuilder = new TagsBuilder(formatRequest.recordingTap);
        this.sizeResolver = requestOptions.sizeResolver;
        this.scale = requestOptions.scale;
        // The context is compared by reference. The cached lifecycle, default resolver and default
        // scale are kept only for the very same context object, since build derives them from the
        // context.
        if (formatRequest.context == context) {
            this.lifecycle = formatRequest.lifecycle;
            this.defaultSizeResolver = formatRequest.defaultSizeResolver;
            this.defaultScale = formatRequest.defaultScale;
        } else {
            this.lifecycle = null;
            this.defaultSizeResolver = null;
            this.defaultScale = null;
        }
    }
}
