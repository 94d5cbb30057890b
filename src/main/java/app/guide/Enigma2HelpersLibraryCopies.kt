package app.guide

// Moved out of Enigma2Helpers.kt, an R8-merged helper: the members below are copies of library
// internals (kotlin-reflect metadata readers, OkHttp's Cache-Control parser, Compose lazy lists and
// lifecycle collectors in compiled form) and helpers over types that no file declares (simulator
// services, licence state). Nothing calls them; they stay out of the build.

import android.content.Intent
import androidx.compose.foundation.BorderModifierNodeElement
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.catalog.EpgProgram
import app.network2.Enigma2Client
import app.scrolling.ScrollingFunctions
import app.shared.SharedFunctions
import app.simulator.SimulatorServices
import app.sync2.LicenseState
import com.google.common.util.concurrent.ListeningExecutorService
import com.brivetor.app.MainActivity
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.max
import org.w3c.dom.Document
import org.w3c.dom.Element

internal object Enigma2HelpersLibraryCopies {
        /**
         * Hands back SimulatorServices.fallbackServices typed only as List<*>, so callers must
         * cast its elements themselves.
         */
        @JvmStatic
        fun getSimulatorFallbackServices(): List<*> = SimulatorServices.fallbackServices

        /**
         * Same as the fallback getter, but for SimulatorServices.defaultServices.
         */
        @JvmStatic
        fun getSimulatorDefaultServices(): List<*> = SimulatorServices.defaultServices

        /**
         * Matching ignores case under Locale.ROOT, so "TRIAL" and "Trial" both give TRIAL. Null,
         * empty text and any other word all give UNKNOWN.
         */
        @JvmStatic
        fun parseLicenseState(value: String?): LicenseState =
            when (value?.lowercase(Locale.ROOT)) {
                "trial" -> LicenseState.TRIAL
                "expired" -> LicenseState.EXPIRED
                "active" -> LicenseState.ACTIVE
                else -> LicenseState.UNKNOWN
            }

        /**
         * Bit 0x100 of type.i is tested first, so when it is set the answer is type.s even if bit
         * 0x200 is also set. Otherwise bit 0x200 sends type.t through typeTable.d. With neither
         * bit set the result is null.
         */
        @JvmStatic
        fun typeLinkedToType(type: k4.Q_2, typeTable: I2.m_2): k4.Q_2? {
            val flags = type.i
            return if ((flags and 0x100) == 256) {
                type.s
            } else if ((flags and 0x200) == 512) {
                typeTable.d(type.t)
            } else {
                null
            }
        }

        /**
         * function.o() is checked before bit 0x40 of function.i, so when both hold, function.p
         * wins over typeTable.d(function.q). When neither holds the result is null.
         */
        @JvmStatic
        fun typeLinkedToFunction(function: k4.y_2, typeTable: I2.m_2): k4.Q_2? =
            if (function.o()) {
                function.p
            } else if ((function.i and 0x40) == 64) {
                typeTable.d(function.q)
            } else {
                null
            }

        /**
         * Unlike the nullable readers, this one must find a value. Bit 8 of function.i gives
         * function.m, bit 0x10 gives typeTable.d(function.n), and with neither bit it throws
         * IllegalStateException. Bit 8 wins when both are set.
         */
        @JvmStatic
        fun functionReturnType(function: k4.y_2, typeTable: I2.m_2): k4.Q_2 {
            val flags = function.i
            return when {
                (flags and 8) == 8 -> function.m
                (flags and 0x10) == 16 -> typeTable.d(function.n)
                else -> throw IllegalStateException("No returnType in ProtoBuf.Function")
            }
        }

        /**
         * Mirrors functionReturnType on property.i, with the same bits 8 and 0x10, the same
         * priority and the same exception when both are clear.
         */
        @JvmStatic
        fun propertyReturnType(property: k4.G, typeTable: I2.m_2): k4.Q_2 {
            val flags = property.i
            return when {
                (flags and 8) == 8 -> property.m
                (flags and 0x10) == 16 -> typeTable.d(property.n)
                else -> throw IllegalStateException("No returnType in ProtoBuf.Property")
            }
        }

        /**
         * Uses lower bits than the function and property readers: 4 selects parameter.l and 8
         * selects typeTable.d(parameter.m). For example, flags 12 take parameter.l because bit 4
         * is tested first.
         */
        @JvmStatic
        fun parameterType(parameter: k4.Z_2, typeTable: I2.m_2): k4.Q_2 {
            val flags = parameter.i
            return when {
                (flags and 4) == 4 -> parameter.l
                (flags and 8) == 8 -> typeTable.d(parameter.m)
                else -> throw IllegalStateException("No type in ProtoBuf.ValueParameter")
            }
        }

        // Parses Cache-Control and Pragma headers into a single cache policy.
        @JvmStatic
        fun parseCacheControl(headers: c5.p_2): c5.c_2 {
            var canUseHeaderValue = true
            var headerValue: String? = null
            var noCache = false
            var noStore = false
            // Each seconds field keeps -1 when its directive never appears. A directive that
            // appears twice keeps the value from its last occurrence.
            var maxAgeSeconds = -1
            var sMaxAgeSeconds = -1
            var isPrivate = false
            var isPublic = false
            var mustRevalidate = false
            var maxStaleSeconds = -1
            var minFreshSeconds = -1
            var onlyIfCached = false
            var noTransform = false
            var immutable = false
            for (index in 0 until headers.size()) {
                val name = headers.b(index)
                val value = headers.g(index)
                if (name.equals("Cache-Control", ignoreCase = true)) {
                    if (headerValue == null) {
                        headerValue = value
                    } else {
                        canUseHeaderValue = false
                    }
                } else if (name.equals("Pragma", ignoreCase = true)) {
                    canUseHeaderValue = false
                } else {
                    continue
                }
                var pos = 0
                // Trace of "max-age=60, no-cache": "max-age" stops at '=', so "60" is read up to
                // the comma and pos is left on it. The next pass yields an empty directive that
                // only steps past the comma. Then "no-cache" runs to the end and pos becomes
                // length + 1.
                while (pos < value.length) {
                    var tokenEnd = pos
                    while (tokenEnd < value.length && !"=,;".contains(value[tokenEnd])) {
                        tokenEnd++
                    }
                    val directive = value.substring(pos, tokenEnd).trim()
                    val parameter: String?
                    if (tokenEnd != value.length && value[tokenEnd] != ',' && value[tokenEnd] != ';') {
                        var parameterStart = tokenEnd + 1
                        while (parameterStart < value.length &&
                            (value[parameterStart] == ' ' || value[parameterStart] == '\t')) {
                            parameterStart++
                        }
                        // A quoted parameter is taken up to the closing quote, and pos skips that
                        // quote. An unterminated quote takes the rest of the value and ends the
                        // loop.
                        if (parameterStart < value.length && value[parameterStart] == '"') {
                            val quotedStart = parameterStart + 1
                            val quoteEnd = value.indexOf('"', quotedStart).let { if (it == -1) value.length else it }
                            parameter = value.substring(quotedStart, quoteEnd)
                            pos = quoteEnd + 1
                        } else {
                            // An unquoted parameter runs to the next ',' or ';' and is trimmed.
                            // pos stays on that separator, which the next pass consumes as an
                            // empty directive.
                            pos = parameterStart
                            while (pos < value.length && !",;".contains(value[pos])) {
                                pos++
                            }
                            parameter = value.substring(parameterStart, pos).trim()
                        }
                    } else {
                        pos = tokenEnd + 1
                        parameter = null
                    }
                    when {
                        "no-cache".equals(directive, ignoreCase = true) -> noCache = true
                        "no-store".equals(directive, ignoreCase = true) -> noStore = true
                        "max-age".equals(directive, ignoreCase = true) ->
                            maxAgeSeconds = d5.b_2.y(-1, parameter)
                        "s-maxage".equals(directive, ignoreCase = true) ->
                            sMaxAgeSeconds = d5.b_2.y(-1, parameter)
                        "private".equals(directive, ignoreCase = true) -> isPrivate = true
                        "public".equals(directive, ignoreCase = true) -> isPublic = true
                        "must-revalidate".equals(directive, ignoreCase = true) -> mustRevalidate = true
                        "max-stale".equals(directive, ignoreCase = true) ->
                            maxStaleSeconds = d5.b_2.y(Int.MAX_VALUE, parameter)
                        "min-fresh".equals(directive, ignoreCase = true) ->
                            minFreshSeconds = d5.b_2.y(-1, parameter)
                        "only-if-cached".equals(directive, ignoreCase = true) -> onlyIfCached = true
                        "no-transform".equals(directive, ignoreCase = true) -> noTransform = true
                        "immutable".equals(directive, ignoreCase = true) -> immutable = true
                    }
                }
            }
            val resultHeaderValue = if (canUseHeaderValue) headerValue else null
            return c5.c_2(
                noCache, noStore, maxAgeSeconds, sMaxAgeSeconds, isPrivate, isPublic, mustRevalidate,
                maxStaleSeconds, minFreshSeconds, onlyIfCached, noTransform, immutable, resultHeaderValue)
        }

        @JvmStatic
        fun renderName(name: p4.f_2): String {
            val text = name.b()
            // The name is returned bare only when its text is not in r4.m_2.a and every character
            // is a letter, digit or underscore, so "my-name" becomes "`my-name`". Empty text
            // passes the all() check and comes back bare unless r4.m_2.a holds it.
            if (!r4.m_2.a.contains(text) && text.all { Character.isLetterOrDigit(it) || it == '_' }) {
                return name.b()
            }
            return "`" + name.b() + "`"
        }

        /**
         * Joins the rendered names with dots, so ["a", "b c"] gives "a.`b c`". A dot is added only
         * once the builder holds text, so an empty list gives "".
         */
        @JvmStatic
        fun renderNames(names: List<p4.f_2>): String =
            buildString {
                for (name in names) {
                    if (length > 0) {
                        append(".")
                    }
                    append(renderName(name))
                }
            }

        /**
         * The two values that e0.a_2.b and e0.a_2.c give for radius each lose amount and are
         * floored at zero before packFloats combines them. For example, 8 and 3 with amount 5 give
         * 3 and 0.
         */
        @JvmStatic
        fun shrinkRadius(radius: Long, amount: Float): Long =
            packFloats(max(0.0f, e0.a_2.b(radius) - amount), max(0.0f, e0.a_2.c(radius) - amount))

        /**
         * The map a4.p_2.d is tried first. R3.o_2.f runs only when the map yields null for value.
         */
        @JvmStatic
        fun mappedOrConverted(value: R3.f0_2): R3.n_2 =
            (a4.p_2.d.get(value) as R3.n_2?) ?: R3.o_2.f(value)

        @JvmStatic
        fun withBorder(modifier: Y.o_2, width: Float, color: Long, shape: z.e_2): Y.o_2 {
            // The color is wrapped by f0.T_2, and the border element built from width, that brush
            // and shape is chained onto the given modifier through modifier.j.
            val brush = f0.T_2(color)
            return modifier.j(BorderModifierNodeElement(width, brush, shape))
        }

        // Binary search for the interval that contains the given index.
        @JvmStatic
        fun findIntervalIndex(index: Int, intervals: O.d_2): Int {
            // intervals.i - 1 is the last index searched, and the starts (field a of each entry in
            // intervals.g) must rise. The result is the last entry whose start is at most index.
            // With starts 0, 5 and 10, index 7 probes 5, moves low to 2, sees 10 > 7 and settles
            // on 1.
            var high = intervals.i - 1
            var low = 0
            while (low < high) {
                val middle = (high - low) / 2 + low
                val items = intervals.g
                val start = (items[middle] as x.h_2).a
                if (start != index) {
                    if (start >= index) {
                        high = middle - 1
                        continue
                    }
                    low = middle + 1
                    // After stepping past middle, the next start is checked. If index has not
                    // reached it, middle is the answer. Otherwise the search continues to the
                    // right, so index 10 with starts 0, 5 and 10 returns 2.
                    if (index >= (items[low] as x.h_2).a) {
                        continue
                    }
                }
                low = middle
                break
            }
            // An empty list leaves high at -1 and returns 0, and an index below the first start
            // also ends on 0. Callers therefore get 0 in both cases, never -1.
            return low
        }

        @JvmStatic
        fun alignmentLinePosition(placeable: x0.K_2, line: v0.m_2): Int {
            // A null child is treated as an error rather than as a missing position: the call
            // throws with the placeable in the message.
            val child = placeable.v0()
                ?: throw IllegalStateException(
                    "Child of $placeable cannot be null when calculating alignment line")
            // Int.MIN_VALUE means no position. It stays the result when the stored value is null
            // or the child also answers Int.MIN_VALUE.
            var position = Int.MIN_VALUE
            // A value already stored under line in placeable.z0().j() is used as it is. The child
            // is asked through u0 only when that map lacks the key.
            if (placeable.z0().j().containsKey(line)) {
                val value = placeable.z0().j().get(line) as Int?
                if (value != null) {
                    position = value
                }
            } else {
                val childPosition = child.u0(line)
                if (childPosition != Int.MIN_VALUE) {
                    // child.m and placeable.n are set only while placeable.D0() runs and are
                    // cleared right after. The child's answer is then shifted by part of
                    // child.B0().
                    child.m = true
                    placeable.n = true
                    placeable.D0()
                    child.m = false
                    placeable.n = false
                    val offset =
                        if (line is v0.m_2) child.B0() and 0xffffffffL else child.B0() shr 32
                    position = childPosition + offset.toInt()
                }
            }
            return position
        }

        /**
         * Reads the LifecycleOwner that composer.k returns for t1.e_2.a. It collects while the
         * lifecycle is at least STARTED, with EmptyCoroutineContext and changed 0.
         */
        @JvmStatic
        fun collectFlowWithLifecycle(flow: V4.h_2, initialValue: Any?, composer: M.q_2): M.b0_2 {
            val owner = composer.k(t1.e_2.a) as LifecycleOwner
            val minState = Lifecycle.State.STARTED
            val context = EmptyCoroutineContext
            return collectWithLifecycleState(flow, initialValue, owner.lifecycle, minState, context, composer, 0)
        }

        /**
         * Returns the state that holds initialValue until the flow emits. Three values are read
         * from the composer in turn: the producer block, the state and the effect. Each is created
         * anew only under its own condition.
         */
        @JvmStatic
        fun collectWithLifecycleState(
            flow: V4.h_2,
            initialValue: Any?,
            lifecycle: Lifecycle,
            minState: Lifecycle.State,
            context: CoroutineContext,
            composer: M.q_2,
            changed: Int
        ): M.b0_2 {
            val keys = arrayOf<Any?>(flow, lifecycle, minState, context)
            val lifecycleChanged = composer.h(lifecycle)
            // With changed 0, (0 and 0x1c00) xor 0xc00 gives 3072 > 2048, so composer.f(minState)
            // decides the first term. The remaining checks are joined with non-short-circuit or,
            // so composer.h runs on lifecycle, context and flow every time.
            val invalid =
                ((((changed and 0x1c00) xor 0xc00) > 2048 && composer.f(minState)) ||
                    (changed and 0xc00) == 2048) or
                    lifecycleChanged or
                    composer.h(context) or
                    composer.h(flow)
            var producer = composer.L()
            val empty: M.V_2 = M.l_2.a
            // A producer is built from t1.c_2 and stored with composer.f0 when any input changed
            // or the value read equals empty.
            if (invalid || producer === empty) {
                producer = t1.c_2(lifecycle, minState, context, flow, null)
                composer.f0(producer)
            }
            val block = producer as Function2<*, *, *>
            var stored = composer.L()
            // The state is created from initialValue only when nothing was stored. A later
            // initialValue therefore never resets a state that already exists.
            if (stored === empty) {
                stored = M.d_2.Q(initialValue, M.V_2.l)
                composer.f0(stored)
            }
            val state = stored as M.b0_2
            // copyOf(4) keeps all four keys, so the effect is keyed on flow, lifecycle, minState
            // and context.
            val effectKeys = keys.copyOf(4)
            val blockChanged = composer.h(block)
            var effect = composer.L()
            // The effect is rebuilt only when composer.h reports a changed producer block or
            // nothing was stored. It then goes with the keys to M.d_2.i.
            if (blockChanged || effect === empty) {
                effect = M.Q0_2(block, state, null)
                composer.f0(effect)
            }
            M.d_2.i(effectKeys, effect as Function2<*, *, *>, composer)
            return state
        }

        /**
         * Same setup as collectFlowWithLifecycle, except the starting value is flow.value read at
         * this call.
         */
        @JvmStatic
        fun collectStateFlowWithLifecycle(flow: V4.Z_2, composer: M.q_2): M.b0_2 {
            val owner = composer.k(t1.e_2.a) as LifecycleOwner
            val minState = Lifecycle.State.STARTED
            val context = EmptyCoroutineContext
            return collectWithLifecycleState(flow, flow.value, owner.lifecycle, minState, context, composer, 0)
        }

        // Vertical lazy list; the composer flags follow the compiled composable calling convention.
        @JvmStatic
        fun verticalList(
            modifier: Y.o_2,
            state: v.y_2,
            contentPadding: app.layout.U_2,
            reverseLayout: Boolean,
            verticalArrangement: u.g_2,
            horizontalAlignment: Y.e_2,
            flingBehavior: r.m_2,
            userScrollEnabled: Boolean,
            content: Function1<*, *>,
            composer: M.q_2,
            changed: Int,
            defaults: Int
        ) {
            composer.X(-740714857)
            // Bits of defaults mark arguments to replace: 1 modifier, 2 state, 4 contentPadding,
            // 0x10 verticalArrangement. A defaulted modifier or padding gets fixed dirty bits
            // without a composer comparison.
            val defaultModifier = defaults and 1
            var dirty: Int
            var currentModifier = modifier
            if (defaultModifier != 0) {
                dirty = changed or 6
            } else if ((changed and 6) == 0) {
                dirty = (if (composer.f(modifier)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            var currentState = state
            if ((changed and 0x30) == 0) {
                // composer.f compares state only when defaults bit 2 is clear. A defaulted state
                // always records 16.
                dirty = dirty or if ((defaults and 2) == 0 && composer.f(state)) 32 else 16
            }
            val defaultPadding = defaults and 4
            var currentPadding = contentPadding
            if (defaultPadding != 0) {
                dirty = dirty or 0x180
            } else if ((changed and 0x180) == 0) {
                dirty = dirty or if (composer.f(contentPadding)) 256 else 128
            }
            // dirty2 adds 0xc00 with no comparison. The arrangement is compared only when changed
            // has none of the 0x6000 bits and it is not defaulted.
            var dirty2 = dirty or 0xc00
            var currentArrangement = verticalArrangement
            if ((changed and 0x6000) == 0) {
                dirty2 = dirty2 or
                    if ((defaults and 0x10) == 0 && composer.f(verticalArrangement)) 16384 else 8192
            }
            // dirty3 always carries 0xc00000 and picks 0xb0000 or 0x30000 by whether changed holds
            // any 0x180000 bit. content is then compared through composer.h.
            var dirty3 = 0xc00000 or
                if ((0x180000 and changed) == 0) 0xb0000 or dirty2 else 0x30000 or dirty2
            if ((0x6000000 and changed) == 0) {
                dirty3 = dirty3 or if (composer.h(content)) 67108864 else 33554432
            }
            var currentReverse = reverseLayout
            var currentUserScroll = userScrollEnabled
            val currentFling: r.m_2
            val currentAlignment: Y.e_2
            // When the masked flags equal the fixed value and composer.C() is true, composer.P()
            // runs and lazyList is not called. The passed alignment and fling are kept only to be
            // recorded on the scope.
            if ((0x2492493 and dirty3) == 38347922 && composer.C()) {
                composer.P()
                currentFling = flingBehavior
                currentAlignment = horizontalAlignment
            } else {
                composer.R()
                val finalDirty: Int
                // Bit 1 of changed with composer.A() false keeps the passed alignment and fling
                // and only clears the flag bits of a defaulted state or arrangement. The else
                // branch fills in default values.
                if ((changed and 1) != 0 && !composer.A()) {
                    composer.P()
                    if ((defaults and 2) != 0) {
                        dirty3 = dirty3 and 0x70.inv()
                    }
                    finalDirty =
                        (if ((defaults and 0x10) != 0) dirty3 and 0xe000.inv() else dirty3) and 0x380000.inv()
                    currentAlignment = horizontalAlignment
                    currentFling = flingBehavior
                } else {
                    // In this branch, alignment, fling, reverseLayout and userScrollEnabled are
                    // set with no defaults bit tested. Modifier, state, padding and arrangement
                    // follow their bits, and a defaulted padding is 0f on all four sides.
                    currentModifier = if (defaultModifier != 0) Y.l_2.a else currentModifier
                    if ((defaults and 2) != 0) {
                        currentState = v.B_2.a(composer)
                        dirty3 = dirty3 and 0x70.inv()
                    }
                    if (defaultPadding != 0) {
                        val zero = 0f
                        currentPadding = app.layout.V_2(zero, zero, zero, zero)
                    }
                    if ((defaults and 0x10) != 0) {
                        currentArrangement = u.i_2.c
                        dirty3 = dirty3 and 0xe000.inv()
                    }
                    currentAlignment = Y.b_2.r
                    currentFling = ScrollingFunctions.defaultFlingBehavior(composer)
                    finalDirty = dirty3 and 0x380000.inv()
                    currentReverse = false
                    currentUserScroll = true
                }
                composer.q()
                // Passes true in the fifth position, alignment and arrangement in the ninth and
                // tenth, and null in the two slots horizontalList fills. The flag words repack
                // finalDirty by shifts and masks.
                CommonFunctions.lazyList(
                    currentModifier, currentState, currentPadding, currentReverse, true, currentFling,
                    currentUserScroll, 0, currentAlignment, currentArrangement, null, null, content, composer,
                    (finalDirty and 0xe) or 0x6000 or (finalDirty and 0x70) or (finalDirty and 0x380) or
                        (finalDirty and 0x1c00) or ((finalDirty shr 3) and 0x380000) or
                        ((finalDirty shl 9) and 0xe000000) or ((finalDirty shl 15) and 0x70000000),
                    (finalDirty shr 18) and 0x380,
                    3200)
            }
            // When composer.u() returns a scope, a v.b_2 is stored on it. It is built from the
            // current values plus the original changed and defaults, with last argument 0;
            // horizontalList passes 1.
            val scope: M.q0_2? = composer.u()
            if (scope != null) {
                scope.d = v.b_2(
                    currentModifier, currentState, currentPadding, currentReverse, currentArrangement,
                    currentAlignment, currentFling, currentUserScroll, content, changed, defaults, 0)
            }
        }

        // Horizontal lazy list; the composer flags follow the compiled composable calling convention.
        @JvmStatic
        fun horizontalList(
            modifier: Y.o_2,
            state: v.y_2,
            contentPadding: app.layout.U_2,
            reverseLayout: Boolean,
            horizontalArrangement: u.e_2,
            verticalAlignment: Y.f_2,
            flingBehavior: r.m_2,
            userScrollEnabled: Boolean,
            content: Function1<*, *>,
            composer: M.q_2,
            changed: Int,
            defaults: Int
        ) {
            composer.X(-1724297413)
            // Same scheme as verticalList, with defaults bits 1, 2 and 4 plus 0x80 for
            // userScrollEnabled. horizontalArrangement has no default bit and is compared with
            // composer.f whenever changed lacks its bits.
            val defaultModifier = defaults and 1
            var dirty: Int
            var currentModifier = modifier
            if (defaultModifier != 0) {
                dirty = changed or 6
            } else if ((changed and 6) == 0) {
                dirty = (if (composer.f(modifier)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            var currentState = state
            if ((changed and 0x30) == 0) {
                dirty = dirty or if ((defaults and 2) == 0 && composer.f(state)) 32 else 16
            }
            val defaultPadding = defaults and 4
            var currentPadding = contentPadding
            if (defaultPadding != 0) {
                dirty = dirty or 0x180
            } else if ((changed and 0x180) == 0) {
                dirty = dirty or if (composer.f(contentPadding)) 256 else 128
            }
            var dirty2 = dirty or 0xc00
            if ((changed and 0x6000) == 0) {
                dirty2 = dirty2 or if (composer.f(horizontalArrangement)) 16384 else 8192
            }
            // Starts from 0x30000 and switches to 0xb0000 when changed has neither 0x180000 bit,
            // the same choice verticalList makes in one expression.
            var dirty3 = 0x30000 or dirty2
            if ((0x180000 and changed) == 0) {
                dirty3 = 0xb0000 or dirty2
            }
            val defaultUserScroll = defaults and 0x80
            if (defaultUserScroll != 0) {
                dirty3 = dirty3 or 0xc00000
            } else if ((0xc00000 and changed) == 0) {
                // userScrollEnabled is compared through composer.g only when it is not defaulted
                // and changed has no 0xc00000 bits.
                dirty3 = dirty3 or if (composer.g(userScrollEnabled)) 8388608 else 4194304
            }
            if ((0x6000000 and changed) == 0) {
                dirty3 = dirty3 or if (composer.h(content)) 67108864 else 33554432
            }
            var currentReverse = reverseLayout
            var currentUserScroll = userScrollEnabled
            val currentAlignment: Y.f_2
            val currentFling: r.m_2
            if ((0x2492493 and dirty3) == 38347922 && composer.C()) {
                composer.P()
                currentAlignment = verticalAlignment
                currentFling = flingBehavior
            } else {
                composer.R()
                val finalDirty: Int
                if ((changed and 1) != 0 && !composer.A()) {
                    composer.P()
                    // Only the state bits can be cleared here; there is no arrangement default to
                    // clear.
                    finalDirty =
                        (if ((defaults and 2) != 0) dirty3 and 0x70.inv() else dirty3) and 0x380000.inv()
                    currentAlignment = verticalAlignment
                    currentFling = flingBehavior
                } else {
                    if (defaultModifier != 0) {
                        currentModifier = Y.l_2.a
                    }
                    if ((defaults and 2) != 0) {
                        currentState = v.B_2.a(composer)
                        dirty3 = dirty3 and 0x70.inv()
                    }
                    if (defaultPadding != 0) {
                        val zero = 0f
                        currentPadding = app.layout.V_2(zero, zero, zero, zero)
                    }
                    currentAlignment = Y.b_2.p
                    currentFling = ScrollingFunctions.defaultFlingBehavior(composer)
                    finalDirty = dirty3 and 0x380000.inv()
                    // reverseLayout becomes false on both paths, while userScrollEnabled becomes
                    // true only when bit 0x80 of defaults is set.
                    if (defaultUserScroll != 0) {
                        currentUserScroll = true
                        currentReverse = false
                    } else {
                        currentReverse = false
                    }
                }
                composer.q()
                // Passes false in the fifth position and puts alignment and arrangement in the
                // last two nullable slots, the reverse of verticalList. The second flag word is
                // built from different shifts of finalDirty.
                CommonFunctions.lazyList(
                    currentModifier, currentState, currentPadding, currentReverse, false, currentFling,
                    currentUserScroll, 0, null, null, currentAlignment, horizontalArrangement, content, composer,
                    (finalDirty and 0xe) or 0x6000 or (finalDirty and 0x70) or (finalDirty and 0x380) or
                        (finalDirty and 0x1c00) or ((finalDirty shr 3) and 0x380000),
                    ((finalDirty shr 15) and 0xe) or ((finalDirty shr 9) and 0x70) or ((finalDirty shr 18) and 0x380),
                    896)
            }
            // As in verticalList, the scope gets a v.b_2 with the current values, but its last
            // argument is 1.
            val scope: M.q0_2? = composer.u()
            if (scope != null) {
                scope.d = v.b_2(
                    currentModifier, currentState, currentPadding, currentReverse, horizontalArrangement,
                    currentAlignment, currentFling, currentUserScroll, content, changed, defaults, 1)
            }
        }

        // Provides a saveable state holder backed by the current registry to the content.
        @JvmStatic
        fun stateHolderProvider(content: U.b_2, composer: M.q_2, changed: Int) {
            composer.X(674185128)
            // content is compared through composer.h only when changed has none of bits 6. A dirty
            // value whose low two bits equal 2 with composer.C() true skips all the work.
            val dirty = if ((changed and 6) == 0) (if (composer.h(content)) 4 else 2) or changed else changed
            if ((dirty and 3) == 2 && composer.C()) {
                composer.P()
            } else {
                val registryLocal: M.Z0_2 = V.l_2.a
                // The registry comes from composer.k for V.l_2.a. The init function from t4.d_2 is
                // rebuilt only when that registry changed or nothing was stored.
                val registry = composer.k(registryLocal) as V.j_2
                val inputs = arrayOf<Any?>(registry)
                val saver = app.data.query.H(x.S_2.g, x.Q_2(registry, 1), 10)
                val registryChanged = composer.h(registry)
                var init = composer.L()
                if (registryChanged || init === M.l_2.a) {
                    init = t4.d_2(4, registry)
                    composer.f0(init)
                }
                // rememberSaved is given the registry as its only input, together with the saver
                // and init, so the holder follows the registry.
                val holder = SharedFunctions.rememberSaved(inputs, saver, init as Function0<*>, composer, 0, 4) as x.T_2
                // registryLocal.a(holder) and the wrapped content go to M.d_2.a, so the holder is
                // tied to the same local that the registry was read from.
                M.d_2.a(
                    registryLocal.a(holder),
                    U.c_2.c(1863926504, H1.r_2(holder, content, 14), composer),
                    composer,
                    56)
            }
            // When composer.u() returns a scope, J.e_2 is built from the original content and
            // changed and stored on it.
            val scope: M.q0_2? = composer.u()
            if (scope != null) {
                scope.d = J.e_2(content, changed, 1)
            }
        }
}
