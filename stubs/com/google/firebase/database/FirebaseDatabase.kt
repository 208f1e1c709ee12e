// Stand-in for firebase-database's FirebaseDatabase: one in-memory JSON tree, first read from the file the tipster.database setting names.
package com.google.firebase.database

import com.google.firebase.fromJson
import com.google.firebase.onMain
import com.google.firebase.readJsonSetting

class FirebaseDatabase private constructor() {

    private class Registration(val query: Query, val listener: ValueEventListener, var last: Any?)

    /** Nested Maps of String, Long, Double and Boolean leaves; never changed in place, so snapshots can share it. */
    private var root: Any? = null
    private val registrations = mutableListOf<Registration>()

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    init {
        reset()
    }

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, segments(path))

    @Synchronized
    internal fun reset() {
        registrations.clear()
        root = readJsonSetting("tipster.database", "stubs/data/database.json")?.let { fromJson(it) }
    }

    /** What the query sees now: the node at its path, its children ordered and limited as asked. */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    internal fun snapshot(query: Query): DataSnapshot {
        val key = query.path.lastOrNull()
        val node = childAt(root, query.path)
        if (node !is Map<*, *> || query.orderBy == null && query.limit == null) return DataSnapshot(key, node)
        node as Map<String, Any>
        var keys = node.keys.sortedWith(keyOrder)
        query.orderBy?.let { by -> keys = keys.sortedWith(compareBy(valueOrder) { childAt(node[it], by) }) }
        query.limit?.let { keys = keys.takeLast(it) }
        return DataSnapshot(key, keys.associateWith { node[it] }, keys)
    }

    /** Sets each path to its value (null removes it), then tells the listeners whose data changed. */
    internal fun write(values: Map<List<String>, Any?>) {
        val changed = synchronized(this) {
            values.forEach { (path, value) -> root = put(root, path, value) }
            registrations.filter { reg -> values.keys.any { it.isAbove(reg.query.path) || reg.query.path.isAbove(it) } }
                .mapNotNull { reg -> snapshot(reg.query).takeIf { it.node != reg.last }?.let { reg.last = it.node; reg to it } }
        }
        changed.forEach { (reg, snapshot) -> deliver(reg, snapshot) }
    }

    internal fun listen(query: Query, listener: ValueEventListener) {
        val (reg, snapshot) = synchronized(this) {
            val snapshot = snapshot(query)
            Registration(query, listener, snapshot.node).also { registrations += it } to snapshot
        }
        deliver(reg, snapshot)
    }

    @Synchronized
    internal fun unlisten(path: List<String>, listener: ValueEventListener) {
        registrations.removeAll { it.listener === listener && it.query.path == path }
    }

    private fun deliver(reg: Registration, snapshot: DataSnapshot) = onMain {
        if (synchronized(this) { reg in registrations }) reg.listener.onDataChange(snapshot)
    }

    @Suppress("UNCHECKED_CAST")
    private fun put(node: Any?, path: List<String>, value: Any?): Any? {
        if (path.isEmpty()) return value
        val map = LinkedHashMap((node as? Map<String, Any>) ?: emptyMap())
        val child = put(map[path[0]], path.subList(1, path.size), value)
        if (child == null) map.remove(path[0]) else map[path[0]] = child
        return map.ifEmpty { null }
    }

    private fun List<String>.isAbove(other: List<String>) = size <= other.size && other.subList(0, size) == this

    companion object {
        private val shared by lazy { FirebaseDatabase() }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = shared
    }
}

internal fun segments(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

internal fun childAt(node: Any?, path: List<String>): Any? = path.fold(node) { n, key -> (n as? Map<*, *>)?.get(key) }

/** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
internal val keyOrder: Comparator<String> = compareBy<String>({ it.toIntOrNull() == null }, { it.toIntOrNull() }, { it })

/** Values as the database orders them: missing, false, true, numbers, strings, then objects. */
private val valueOrder = Comparator<Any?> { a, b ->
    fun rank(v: Any?) = when (v) {
        null -> 0
        false -> 1
        true -> 2
        is Number -> 3
        is String -> 4
        else -> 5
    }
    when {
        rank(a) != rank(b) -> rank(a) - rank(b)
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is String && b is String -> a.compareTo(b)
        else -> 0
    }
}
