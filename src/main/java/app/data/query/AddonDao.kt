package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import com.brivetor.app.data.local.IptvDatabase_Impl
import kotlinx.coroutines.flow.Flow
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Objects

/**
 * What each field holds depends on the constructor used. A method run on an instance made by
 * another constructor fails its casts with ClassCastException.
 */
class AddonDao : C4.e_2, i4.k_2 {

    val factories: Any?
    val entries: Any?
    var owner: Any? = null
    var target: Any? = null

    // Indexes the class protos by their class id
    constructor(proto: k4.E_2, nameResolver: ProtoNameResolver, metadataVersion: l4.a_2, classSource: (p4.b_2) -> Any?) {
        owner = nameResolver
        target = metadataVersion
        factories = classSource
        val classList: Iterable<*> = proto.m
        val capacity = Y4.a_2.y(p3.p_2.m0(classList, 10))
        // The map always starts with room for at least 16 entries.
        val map = LinkedHashMap<Any?, Any?>(if (capacity < 16) 16 else capacity)
        for (klass in classList) {
            // Insertion order is kept. A later class that resolves to the same id replaces the
            // earlier one.
            map[F5.g_2.R(owner as ProtoNameResolver, (klass as k4.j_2).k)] = klass
        }
        entries = map
    }

    constructor(database: IptvDatabase_Impl) {
        owner = database
        target = AddonInsertionAdapter(database, 0)
        factories = AddonChangeAdapter(database, 0)
        entries = AddonChangeAdapter(database, 1)
    }

    /**
     * owner and target both hold the visitor, so calls sent to either reach it.
     */
    constructor(visitor: ArgumentVisitor, collector: ArgumentCollector, values: ArrayList<Any?>) {
        target = visitor
        factories = collector
        entries = values
        owner = visitor
    }

    /**
     * In builder form, owner and target start out null. baseUrl must be set before build.
     */
    constructor() {
        factories = ArrayList<Any?>()
        entries = ArrayList<Any?>()
    }

    @Suppress("UNCHECKED_CAST")
    fun addConverterFactory(factory: I5.a_2) {
        (factories as ArrayList<Any?>).add(factory)
    }

    suspend fun getAllAddonsSync(): Any? {
        // Rows with the same position are ordered by id, so the order is stable.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM addons ORDER BY position ASC, id ASC", 0)
        val signal = DBUtil.createCancellationSignal()
        val callable = AddonQueryCallable(this, query, 4)
        return CoroutinesRoom.execute(owner as IptvDatabase_Impl, false, signal, callable)
    }

    fun baseUrl(baseUrl: String?) {
        // A null baseUrl throws NullPointerException with this message.
        Objects.requireNonNull(baseUrl, "baseUrl == null")
        val builder = c5.q_2()
        builder.h(null, baseUrl)
        val url = builder.c()
        val segments = url.f
        if ("" != segments[segments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $url")
        }
        target = url
    }

    @Suppress("UNCHECKED_CAST")
    fun build(): H5.W_2 {
        if (target == null) {
            throw IllegalStateException("Base URL required.")
        }
        val callFactory = owner as c5.d_2?
        val factory = callFactory ?: c5.x_2()
        val executor: H5.a_2 = H5.N_2.a
        val platform: H5.b_2 = H5.N_2.c
        // The copy keeps later additions to the builder out of the built result. Added adapters
        // come before the platform defaults.
        val callAdapters = ArrayList<Any?>(entries as ArrayList<Any?>)
        val defaultCallAdapters = platform.a(executor)
        callAdapters.addAll(defaultCallAdapters)
        val defaultConverters = platform.b()
        val converters = factories as ArrayList<Any?>
        // The built-in converter goes first, platform defaults last
        val converterList = ArrayList<Any?>(converters.size + 1 + defaultConverters.size)
        converterList.add(H5.c_2(0))
        converterList.addAll(converters)
        converterList.addAll(defaultConverters)
        val url = target as c5.r_2
        val unmodifiableConverters = Collections.unmodifiableList(converterList)
        val unmodifiableCallAdapters = Collections.unmodifiableList(callAdapters)
        defaultCallAdapters.size
        return H5.W_2(factory, url, unmodifiableConverters, unmodifiableCallAdapters, executor)
    }

    suspend fun getEnabledAddons(): Any? {
        // Only enabled rows are returned, in the same order as getAllAddons.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM addons WHERE enabled = 1 ORDER BY position ASC, id ASC", 0)
        val signal = DBUtil.createCancellationSignal()
        val callable = AddonQueryCallable(this, query, 3)
        return CoroutinesRoom.execute(owner as IptvDatabase_Impl, false, signal, callable)
    }

    /**
     * The Flow runs the query again whenever the addons table changes.
     */
    fun getAllAddons(): Flow<Any?> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM addons ORDER BY position ASC, id ASC", 0)
        val tables = arrayOf("addons")
        val callable = AddonQueryCallable(this, query, 2)
        return CoroutinesRoom.createFlow(owner as IptvDatabase_Impl, false, tables, callable)
    }

    @Suppress("UNCHECKED_CAST")
    override fun i() {
        (target as ArgumentVisitor).i()
        ((factories as ArgumentCollector).elements as ArrayList<Any?>)
            .add(u4.a_2(p3.o_2.d1(entries as ArrayList<Any?>) as S3.b_2))
    }

    override fun j(name: p4.f_2, value: u4.f_2) {
        (owner as ArgumentVisitor).j(name, value)
    }

    override fun k(name: p4.f_2, enumClassId: p4.b_2, enumEntryName: p4.f_2) {
        (owner as ArgumentVisitor).k(name, enumClassId, enumEntryName)
    }

    override fun l(name: p4.f_2, value: Any?) {
        (owner as ArgumentVisitor).l(name, value)
    }

    override fun m(name: p4.f_2): i4.l_2? {
        return (owner as ArgumentVisitor).m(name)
    }

    override fun n(classId: p4.b_2, name: p4.f_2): i4.k_2? {
        return (owner as ArgumentVisitor).n(classId, name)
    }

    @Suppress("UNCHECKED_CAST")
    override fun s(classId: p4.b_2): C4.d_2? {
        // An unknown class id returns null before classSource is called.
        val classProto = (entries as LinkedHashMap<*, *>)[classId] as k4.j_2? ?: return null
        (factories as (p4.b_2) -> Any?).invoke(classId)
        val source: R3.O_2 = R3.N_2.c_3
        val nameResolver = owner as ProtoNameResolver
        val metadataVersion = target as l4.a_2
        return C4.d_2(nameResolver, classProto, metadataVersion, source)
    }
}
