/*
 * Gathers stateless top-level helpers for collections, numeric bounds, packed floats, media-type
 * parsing, file copying and mapping, emoji font lookup, Handler creation, Compose scrolling and
 * saveable-state hosting, and mapping remote and stored rows into entities and playback items.
 * Suppressing INVISIBLE_MEMBER and INVISIBLE_REFERENCE lets the file use declarations that other
 * modules mark internal, such as ListBuilder and MediaType's patterns. No function keeps state
 * between calls, but some depend on each other. createBuffer pairs with closeBuffer,
 * copyRawResource delegates to copyToFile, getHalfSize repacks through packFloats, and
 * ProvideCompositionLocals must set the owner locals before TraktViewModelHost looks up its view
 * model.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sync

import app.sync.AppHelpers.normalizeImdbId
import app.sync.AppHelpers.resolveImdbId

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animate
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.clipScrollableContainer
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.overscroll
import androidx.compose.foundation.rememberOverscrollEffect
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.internal.throwIllegalStateException
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.ObserverModifierNode
import androidx.compose.ui.node.ObserverNodeOwnerScope
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.node.requireOwner
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.provider.FontRequest
import androidx.core.util.Preconditions
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.BackStackEntryIdViewModel
import androidx.savedstate.compose.LocalSavedStateRegistryOwner
import com.google.common.base.Strings
import com.google.common.primitives.Ints
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.EpisodeEntity
import com.brivetor.app.data.local.entity.WatchProgressEntity
import com.brivetor.app.data.remote.dto.XtreamCategoryDto
import com.brivetor.app.data.remote.dto.XtreamEpisodeDto
import java.io.Closeable
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Collections
import java.util.Locale
import app.catalog.ContentType
import app.data.query.StreamType
import app.network2.StreamUrlBuilder
import app.qr.createQrBitmap
import app.ui.theme.AppColors
import app.ui.theme.AppShapes
import kotlin.collections.builders.ListBuilder
import kotlin.reflect.jvm.internal.impl.load.kotlin.MemberSignature
import kotlin.reflect.jvm.internal.impl.metadata.builtins.BuiltInsBinaryVersion
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmMemberSignature
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import okhttp3.MediaType

// helper: abstract members of the shared base
abstract class ComposeUtils {
    abstract fun provideValue(): Any?
    abstract fun matches2(p0: w0.e_2): Boolean
}

// helper: list builder creation
fun createBuffer(): ListBuilder<Any?> = ListBuilder(10)

// helper: member signature conversion
fun JvmMemberSignature.toSignatureName(): MemberSignature = when (this) {
    is JvmMemberSignature.Method -> MemberSignature.fromMethodNameAndDesc(name, desc)
    is JvmMemberSignature.Field -> MemberSignature.fromFieldNameAndDesc(name, desc)
}

// helper: okhttp media type parsing
internal fun parseMediaType(string: String): MediaType {
    // lookingAt anchors the type/subtype match at the start of the string without requiring it to
    // cover the whole string, so parameters can follow.
    val typeSubtypeMatcher = MediaType.TYPE_SUBTYPE.matcher(string)
    if (!typeSubtypeMatcher.lookingAt()) {
        throw IllegalArgumentException("No subtype found for: \"$string\"")
    }
    // Locale.US keeps lowercasing independent of the device locale, so the same header always
    // yields the same type and subtype.
    val type = typeSubtypeMatcher.group(1).lowercase(Locale.US)
    val subtype = typeSubtypeMatcher.group(2).lowercase(Locale.US)

    val parameterNamesAndValues = ArrayList<String>()
    val parameterMatcher = MediaType.PARAMETER.matcher(string)
    // s marks where the next parameter match must begin; each pass moves it to the previous
    // match's end, and the loop ends only when s reaches the string's length.
    var s = typeSubtypeMatcher.end()
    while (s < string.length) {
        // Restricting the region to [s, length) makes lookingAt match exactly at s, so any
        // unparseable gap between parameters raises an error instead of being skipped.
        parameterMatcher.region(s, string.length)
        if (!parameterMatcher.lookingAt()) {
            throw IllegalArgumentException(
                "Parameter is not formatted correctly: \"" + string.substring(s) + "\" for: \"" + string + '"',
            )
        }

        // A match without a name still consumes text; the loop advances past it and records
        // nothing.
        val name = parameterMatcher.group(1)
            ?: run {
                s = parameterMatcher.end()
                continue
            }

        var token = parameterMatcher.group(2)
        // Group 2 holds an unquoted token and group 3 a double-quoted value. For 'x', the single
        // quotes are stripped to give x, while '' is kept as is because its length is not above 2.
        if (token == null) {
            token = parameterMatcher.group(3)
        } else if (token.startsWith("'") && token.endsWith("'") && token.length > 2) {
            // Single-quoted string, strip it off to get the value.
            token = token.substring(1, token.length - 1)
        }

        // Names and values are stored interleaved, so the array always has an even length with
        // each name at an even index.
        parameterNamesAndValues.add(name)
        parameterNamesAndValues.add(token)
        s = parameterMatcher.end()
    }

    return MediaType(string, type, subtype, parameterNamesAndValues.toTypedArray())
}

// helper: center of a packed size
fun getHalfSize(packedValue: Long): Long {
    // The code treats this packed value as the unspecified-size marker, and halving it is refused.
    if (packedValue == 0x7FC000007FC00000L) {
        throw IllegalStateException("Size is unspecified")
    }
    // The width lives in the high 32 bits and the height in the low 32. For example, a size of
    // 100f by 40f is repacked as 50f by 20f.
    val width = Float.fromBits((packedValue shr 32).toInt()) / 2f
    val height = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt()) / 2f
    return packFloats(width, height)
}

// helper: scope descriptors with the default name filter
fun MemberScope.collectWithDefaults(filter: DescriptorKindFilter = DescriptorKindFilter.ALL) =
    getContributedDescriptors(filter, MemberScope.ALL_NAME_FILTER)

// helper: reads a string value from the reader
internal fun s5.k_2.readEntry(): o1.c_2 {
    // d is called before c, and only the value that c returns is wrapped in the result.
    d()
    val value = c()
    return o1.c_2(value)
}

// helper: loop indices
fun <T> Collection<T>.getIndices(): IntRange = 0..size - 1

// helper: list ranges
fun List<*>.getLastIndex(): Int = size - 1

// helper: temp font files
fun createTempFontFile(context: Context): File? {
    // Returns null when the context reports no cache directory.
    val cacheDir: File = context.cacheDir ?: return null
    // The process and thread ids in the prefix keep concurrent callers apart. The numeric suffix
    // is then tried from 0 to 99.
    val prefix = ".font" + Process.myPid().toString() + "-" + Process.myTid() + "-"
    for (i in 0 until 100) {
        val file = File(cacheDir, prefix + i)
        try {
            // createNewFile succeeds only for a file that did not exist, so an existing name or an
            // IOException moves on to the next suffix. Null results after all 100 attempts fail.
            if (file.createNewFile()) {
                return file
            }
        } catch (_: IOException) {
            // keep trying
        }
    }
    return null
}

// helper: primitive array search
internal fun IntArray.indexOfInt(value: Int, startIndex: Int, endIndex: Int): Int {
    // Searches the half-open range [startIndex, endIndex); when startIndex is not below endIndex,
    // no element is checked and -1 is returned.
    for (i in startIndex until endIndex) {
        if (this[i] == value) {
            return i
        }
    }
    return -1
}

// helper: singleton collections
fun singletonListOf(element: Any?): List<Any?> = Collections.singletonList(element)

// helper: immutable lists
fun listOfAll(vararg elements: Any?): List<Any?> =
    if (elements.isNotEmpty()) elements.asList() else emptyList()

// helper: mutable lists
fun arrayListOf(vararg elements: Any?): ArrayList<Any?> = ArrayList(elements.asList())

// helper: list of one or empty
fun listOfOrEmpty(element: Any?): List<Any?> = element?.let { singletonListOf(it) } ?: listOfAll()

// helper: asset file mapping
fun mapFileToBuffer(context: Context, uri: Uri): MappedByteBuffer? {
    val contentResolver = context.contentResolver
    try {
        // use closes the descriptor and the stream on every path, including the early null return.
        contentResolver.openFileDescriptor(uri, "r", null).use { parcelFileDescriptor ->
            if (parcelFileDescriptor == null) return null
            FileInputStream(parcelFileDescriptor.fileDescriptor).use { inputStream ->
                val channel: FileChannel = inputStream.channel
                // The whole file is mapped from offset 0. The mapping stays valid after the
                // channel is closed, so returning it from inside use is sound.
                val declaredLength: Long = channel.size()
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, declaredLength)
            }
        }
    } catch (_: IOException) {
        // Any IOException from opening, sizing or mapping yields null instead of propagating.
        return null
    }
}

// helper: mutable list creation
fun newArrayListOf(vararg elements: Any?): ArrayList<Any?> =
    if (elements.isEmpty()) ArrayList() else ArrayList(elements.asList())

// helper: snapshot read observation
internal fun Modifier.Node.invalidateSnapshotObserver(block: () -> Unit) {
    // The owner scope is created once and cached on the node, so repeated calls reuse one scope.
    // The cast throws unless this node implements ObserverModifierNode.
    val snapshotState = ownerScope ?: ObserverNodeOwnerScope(this as ObserverModifierNode).also {
        ownerScope = it
    }
    // State read inside block is recorded against the scope, and OnObserveReadsChanged fires when
    // any of it changes. requireOwner requires the node to be attached.
    requireOwner().snapshotObserver.observeReads(snapshotState, ObserverNodeOwnerScope.OnObserveReadsChanged, block)
}

// helper: singleton list normalization
@Suppress("UNCHECKED_CAST")
fun <T> List<T>.toSingleOrEmpty(): List<T> = when (size) {
    0 -> emptyList()
    // A single-element list is replaced by an immutable singleton. Lists of two or more are
    // returned as the same instance, not copied.
    1 -> singletonListOf(get(0)) as List<T>
    else -> this
}

// helper: playback candidate mapping
fun WatchProgressEntity.toPlaybackItem(): ContinueWatchingItem = ContinueWatchingItem(
    contentKey,
    playlistId,
    runCatching { StreamType.valueOf(contentType) }.getOrDefault(StreamType.MOVIE),
    contentId,
    title,
    posterUrl,
    positionMs,
    durationMs,
    tmdbId,
    imdbId ?: resolveImdbId(contentKey, contentId),
    seriesId,
    seasonNumber,
    episodeNumber,
    emptyList(),
    updatedAtMillis,
)

// helper: binary version from a stream of ints
internal fun readIntArray(stream: InputStream): BuiltInsBinaryVersion {
    val input = DataInputStream(stream)
    val array = (1..input.readInt()).map { input.readInt() }.toIntArray()
    return BuiltInsBinaryVersion(*array)
}

// helper: modifier view access
internal fun DelegatableNode.getViewOf(): View {
    // The owner is only reachable while the node is attached, hence the check before
    // requireLayoutNode.
    if (!node.isAttached) {
        throwIllegalStateException("Cannot get View because the Modifier node is not currently attached.")
    }
    return requireLayoutNode().requireOwner() as View
}

// helper: bounded casts
fun Long.toIntClamped(): Int = when {
    // For example, 3_000_000_000L clamps to Int.MAX_VALUE, where a plain toInt would wrap to a
    // negative value.
    this > Int.MAX_VALUE -> Int.MAX_VALUE
    this < Int.MIN_VALUE -> Int.MIN_VALUE
    else -> toInt()
}

// helper: scrolls by a distance and returns the consumed amount
suspend fun ScrollState.computeFloatOnDefault(value: Float): Float {
    // result stays 0f unless the scroll block runs. scrollBy returns the distance actually
    // consumed, which can be less than requested at the content edge.
    var result = 0f
    scroll(MutatePriority.Default) {
        result = scrollBy(value)
    }
    return result
}

// helper: scroll container modifier
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.scrollableModifier(
    state: ScrollableState,
    orientation: Orientation,
    enabled: Boolean,
    reverseScrolling: Boolean,
    flingBehavior: FlingBehavior?,
    interactionSource: MutableInteractionSource?,
): Modifier {
    val overscrollEffect = rememberOverscrollEffect()
    // Only a horizontal container in a right-to-left layout passes reverseScrolling through
    // unchanged; every other case passes its negation. For example, a vertical list with
    // reverseScrolling false scrolls with reverseDirection true.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val reverseDirection =
        if (isRtl && orientation != Orientation.Vertical) reverseScrolling else !reverseScrolling
    // The clip goes first so overscroll and scrolled content are drawn inside the container
    // bounds.
    return clipScrollableContainer(orientation)
        .overscroll(overscrollEffect)
        .scrollable(
            state = state,
            orientation = orientation,
            overscrollEffect = overscrollEffect,
            enabled = enabled,
            reverseDirection = reverseDirection,
            flingBehavior = flingBehavior,
            interactionSource = interactionSource,
            bringIntoViewSpec = null,
        )
}

// helper: back stack entry composition locals
@Composable
fun ProvideCompositionLocals(
    owner: NavBackStackEntry,
    saveableStateHolder: SaveableStateHolder,
    content: @Composable () -> Unit,
) {
    // The entry becomes the view-model store, saved-state registry and lifecycle owner, so view
    // models and saved state created in content are scoped to this back stack entry.
    CompositionLocalProvider(
        LocalViewModelStoreOwner provides owner,
        LocalSavedStateRegistryOwner provides owner,
        LocalLifecycleOwner provides owner,
    ) {
        TraktViewModelHost(saveableStateHolder, content)
    }
}

// helper: enum selection
internal fun <T : Enum<T>> Set<T>.pickEnum(capture: T, decoy: T, fallback: T?, deduplicate: Boolean): T? {
    // In deduplicate mode, capture is preferred over decoy, and whichever is found in the set
    // becomes the candidate. A non-null fallback then wins over the candidate unless the candidate
    // is capture and fallback is decoy, which returns null.
    if (deduplicate) {
        var candidate :T? = when {
            contains(capture) -> capture
            contains(decoy) -> decoy
            else -> null
        }
        var secondCandidate :T? = fallback
        return when {
            candidate == capture && fallback == decoy -> {
                null
            }
            secondCandidate == null -> candidate
            else -> secondCandidate
        }
    }
    // Otherwise the fallback is removed and the first remaining element is returned. first throws
    // NoSuchElementException when nothing remains.
    val candidates: Iterable<T> = if (fallback != null) (this - fallback).toList() else this
    return candidates.first()
}

// helper: pack floats
internal fun packFloats(val1: Float, val2: Float): Long {
    val v1 = val1.toRawBits().toLong()
    val v2 = val2.toRawBits().toLong()

    // The mask is needed because toLong sign-extends negative raw bits, such as those of a
    // negative float, which would otherwise overwrite the high half.
    return v1.shl(32) or (v2 and 0xFFFFFFFFL)
}

// helper: clear queues
internal fun Array<Any?>.clearArrayElement(index: Int) {
    // Indices at or beyond the array size are ignored rather than throwing.
    if (index < size) this[index] = null
}

// helper: index bounds
fun throwCountOverflow(): Nothing {
    // The Nothing return type lets callers use this in expression position, for example after an
    // elvis operator.
    throw ArithmeticException("Count overflow has happened.")
}

// helper: overflow paths
fun throwIndexOverflow(): Nothing {
    throw ArithmeticException("Index overflow has happened.")
}

// helper: pair creation
fun pairOf(left: Any?, right: Any?): Pair<Any?, Any?> = Pair(left, right)

// helper: int array conversions
fun Collection<Int>.toIntArray(): IntArray = Ints.toArray(this)

// helper: saveable state for a back stack entry
@Composable
fun TraktViewModelHost(
    saveableStateHolder: SaveableStateHolder,
    content: @Composable () -> Unit,
) {
    // The view model resolves against the current LocalViewModelStoreOwner, so it must run under
    // ProvideCompositionLocals to be scoped per entry.
    val viewModel = viewModel<BackStackEntryIdViewModel>()
    // A weak reference lets the view model point at the holder without keeping it reachable after
    // its composition is gone.
    viewModel.saveableStateHolderRef = WeakReference(saveableStateHolder)
    // Keying saved state by the view model's id keeps each entry's rememberSaveable values
    // separate and restorable.
    saveableStateHolder.SaveableStateProvider(viewModel.id, content)
}

// helper: media type conversions
internal fun XtreamCategoryDto.toCategoryEntity(playlistId: Long, contentType: ContentType) = CategoryEntity(
    categoryId = categoryId,
    playlistId = playlistId,
    name = categoryName,
    contentType = contentType.name,
)

// helper: lazy layout item with saveable state
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ItemHost(
    itemProvider: LazyLayoutItemProvider,
    saveableStateHolder: SaveableStateHolder,
    index: Int,
    key: Any,
) {
    // Keying by key instead of index keeps an item's saved state with it when items move to other
    // indices.
    saveableStateHolder.SaveableStateProvider(key) {
        itemProvider.Item(index, key)
    }
}

// helper: episode entity mapping
internal fun XtreamEpisodeDto.toEpisodeEntity(
    playlistId: Long,
    seriesId: String,
    seasonNumber: Int,
    urlBuilder: StreamUrlBuilder,
): EpisodeEntity {
    // The DTO id serves as both the entity id and the stream id for the URL.
    val episodeIdStr = id
    // A missing season falls back to the caller's seasonNumber, and a missing episode number
    // becomes 0.
    val season = season ?: seasonNumber
    val episode = episodeNum ?: 0
    val ep = episode
    val title = title ?: ""
    val episodeId = id
    // Without a container extension, the stream URL is built with mp4.
    val episodeExt = containerExtension ?: "mp4"

    return EpisodeEntity(
        id = episodeIdStr,
        playlistId = playlistId,
        seriesId = seriesId,
        seasonNumber = season,
        episodeNumber = ep,
        title = title,
        streamUrl = urlBuilder.episodeStreamUrl(episodeId, episodeExt),
        plot = info?.plot,
        thumbnailUrl = info?.movieImage?.takeIf { it.isNotBlank() },
        durationSecs = info?.durationSecs
            ?: info?.duration?.trim()?.split(":")?.mapNotNull { it.toIntOrNull() }
                ?.let {
                    // Non-numeric parts are dropped before counting. For example, 01:02:03 gives
                    // 3723 seconds and 45:10 gives 2710, while 1:x:30 keeps two parts and gives
                    // 90. Any other part count leaves the duration null.
                    when (it.size) {
                        2 -> it[0] * 60 + it[1]
                        3 -> it[0] * 3600 + it[1] * 60 + it[2]
                        else -> null
                    }
                },
        rating = info?.rating?.toFloatOrNull() ?: 0f,
        releaseDate = info?.releaseDate?.takeIf { it.isNotBlank() },
    )
}

// helper: duration parsing
fun parseDurationMs(duration: String?): Long =
    duration?.trim()?.toLongOrNull()?.takeIf { it > 0L }?.times(1000L) ?: 0L

// helper: animated scroll by a distance
suspend fun ScrollableState.scrollFloat(
    value: Float,
    animationSpec: AnimationSpec<Float>,
): Float {
    // result accumulates the consumed distance. Each frame scrolls the animated target minus what
    // was already consumed, so unconsumed distance is retried on the next frame. With targets 30
    // and 70, if only 20 is consumed first, the next step requests 50.
    var result = 0f
    scroll(MutatePriority.Default) {
        animate(0f, value, animationSpec = animationSpec) { currentValue, _ ->
            result += scrollBy(currentValue - result)
        }
    }
    return result
}

// helper: int parsing
internal fun String.parseIntOrNull(): Int? = Ints.tryParse(this)

// helper: variadic lists
fun arrayListOfArgs(vararg elements: Any?): ArrayList<Any?> =
    if (elements.isEmpty()) ArrayList() else ArrayList(elements.asList())


// helper: int array as list
fun asIntList(vararg values: Int): List<Int> = Ints.asList(*values)

// helper: sorted list search
fun ArrayList<out Comparable<*>?>.binarySearchList(key: Comparable<*>?): Int {
    // The search always covers the whole list.
    val toIndexVar = size

    if (0 > toIndexVar) {
        throw IllegalArgumentException("fromIndex (0) is greater than toIndex ($toIndexVar).")
    }
    if (toIndexVar > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndexVar) is greater than size ($size).")
    }

    var low = 0
    var high = toIndexVar - 1
    while (low <= high) {
        // An unsigned shift halves the sum correctly even if low + high exceeds Int.MAX_VALUE.
        val mid = (low + high).ushr(1) // safe from overflows
        val midVal = get(mid)

        // compareValues orders null before any non-null value, so the list must be sorted by that
        // rule.
        val cmp = compareValues(midVal, key)
        if (cmp < 0) {
            low = mid + 1
        } else if (cmp > 0) {
            high = mid - 1
        } else {
            return mid // key found
        }
    }
    // A miss returns minus the insertion point minus one. For example, searching [1, 3, 5] for 4
    // ends with low 2 and returns -3.
    return -(low + 1)  // key not found
}

// helper: list builder completion
fun closeBuffer(builder: ListBuilder<Any?>): List<Any?> {
    // Finishes a builder from createBuffer; the returned list is the builder itself, now
    // read-only.
    return builder.build()
}

// helper: checked casts
fun Long.toIntExact(): Int {
  val i = toInt()
  // A round trip through Int detects truncation. For example, 2147483648L becomes a negative Int
  // whose Long differs, so an IllegalArgumentException is raised.
  require(i.toLong() == this) { Strings.lenientFormat("Out of range: %s", this) }
  return i
}

// helper: clip shapes
internal fun Modifier.applyShape(shape: Shape): Modifier = this.clip(shape)

// helper: clip rects
internal fun Modifier.applyClip(): Modifier = this.clipToBounds()

// helper: IO closing
fun Closeable?.closeQuietly() {
    // Only IOException is swallowed; any other exception from close still propagates.
    if (this == null) return
    try {
        close()
    } catch (_: IOException) {
        // ignore
    }
}

// helper: size ranges
internal fun Int.clampMaxSize(minSize: Int): Int {
    // minSize above the fixed limit fails with IllegalArgumentException.
    require(minSize <= 1073741823) {
        Strings.lenientFormat(
            "min (%s) must be less than or equal to max (%s)", minSize,
            1073741823
        )
    }
    // Raises the receiver to at least minSize, then caps it at the limit. For example, 5 with
    // minSize 10 gives 10.
    return coerceAtLeast(minSize)
        .coerceAtMost(1073741823)
}

// helper: int arrays
fun Serializable?.toLongArray(): LongArray? = when (this) {
    is LongArray -> this
    is IntArray -> LongArray(size) { this[it].toLong() }
    else -> null
}

// helper: asset copies
fun copyRawResource(targetFilePath: File, resources: Resources, resId: Int): Boolean {
    // The stream is nullable so the finally block can run even when openRawResource throws before
    // assigning it.
    var `is`: InputStream? = null
    try {
        `is` = resources.openRawResource(resId)
        return copyToFile(targetFilePath, `is`)
    } finally {
        `is`.closeQuietly()
    }
}

// helper: file buffering
fun copyToFile(targetFile: File, inputStream: InputStream): Boolean {
    // Disk writes are allowed for this thread during the copy, and the previous policy is restored
    // in finally on every path.
    val prevPolicy: StrictMode.ThreadPolicy = StrictMode.allowThreadDiskWrites()
    var out: FileOutputStream? = null
    try {
        // The false flag truncates any existing file instead of appending.
        out = FileOutputStream(targetFile, false)
        val buffer =
            ByteArray(1024)
        var readLen: Int
        // Copies in 1024-byte chunks until read returns -1. Only readLen bytes of each chunk are
        // written, since the last read may fill the buffer only partly.
        while (inputStream.read(buffer).also { readLen = it } != -1) {
            out.write(buffer, 0, readLen)
        }
        return true
    } catch (e: IOException) {
        Log.e(
            "TypefaceCompatUtil", "Error copying resource contents to temp file: "
                    + e.message
        )
        // On an IOException, the target file may be left partly written.
        return false
    } finally {
        out.closeQuietly()
        StrictMode.setThreadPolicy(prevPolicy)
    }
}

// helper: emoji providers
fun findEmojiFontProvider(context: Context): FontRequestEmojiCompatConfig? {
    // The SDK level decides which of the two supplier types is built; both are used through the
    // same o1.c_2 type.
    val emojiCompatSupplier: o1.c_2 = if (Build.VERSION.SDK_INT >= 28) {
        o1.d_2(0)
    } else {
        o1.c_2(0)
    }
    val packageManager = context.packageManager
    Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider")

    val resolveInfos = packageManager.queryIntentContentProviders(
        Intent(
            "androidx.content.action.LOAD_EMOJI_FONT",
        ), 0,
    )
    var providerInfo: ProviderInfo? = null
    // Only the first provider whose application carries FLAG_SYSTEM is accepted; other providers
    // for the action are skipped.
    for (resolveInfo in resolveInfos) {
        val info = resolveInfo.providerInfo ?: continue
        if (info.applicationInfo != null && (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
            providerInfo = info
            break
        }
    }
    val request: FontRequest?
    if (providerInfo != null) {
        request = try {
            // Each element returned by the supplier's l call is converted with toByteArray and
            // passed as a single list of byte arrays.
            FontRequest(
                providerInfo.authority,
                providerInfo.packageName, "emojicompat-emoji-font",
                listOf(
                    emojiCompatSupplier.l(
                        packageManager,
                        providerInfo.packageName,
                    ).map { it.toByteArray() },
                ),
            )
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package is logged and turns the result into null instead of throwing.
            Log.wtf("emoji2.text.DefaultEmojiConfig", e)
            null
        }
    } else {
        request = null
    }

    // Returns null when no system provider was found or the request could not be built.
    return if (request != null) {
        FontRequestEmojiCompatConfig(context, request)
    } else {
        null
    }
}

// helper: handler creation
fun createHandler(looper: Looper): Handler {
    if (Build.VERSION.SDK_INT >= 28) {
        // From API 28, createAsync provides an asynchronous handler directly.
        return Handler.createAsync(looper)
    } else {
        try {
            // Before API 28, the three-argument constructor is looked up reflectively and given
            // true as the async flag.
            val constructor: Constructor<Handler> =
                Handler::class.java
                    .getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType,
                    )
            return constructor.newInstance(looper, null, true)
        } catch (e: IllegalAccessException) {
            // ignore and fall through
            Log.w(
                "HandlerCompat",
                "Unable to invoke Handler(Looper, Callback, boolean) constructor", e,
            )
        } catch (e: InstantiationException) {
            // ignore and fall through
            Log.w(
                "HandlerCompat",
                "Unable to invoke Handler(Looper, Callback, boolean) constructor", e,
            )
        } catch (e: NoSuchMethodException) {
            // ignore and fall through
            Log.w(
                "HandlerCompat",
                "Unable to invoke Handler(Looper, Callback, boolean) constructor", e,
            )
        } catch (e: InvocationTargetException) {
            // Errors thrown by the constructor itself are rethrown unwrapped when they are runtime
            // exceptions or errors; checked causes are wrapped in RuntimeException.
            val cause = e.cause
            if (cause is RuntimeException) {
                throw cause
            }
            if (cause is Error) {
                throw cause
            }
            throw RuntimeException(cause)
        }
        // When the reflective lookup or access fails, the code falls back to an ordinary handler
        // on the same looper.
        return Handler(looper)
    }
}
