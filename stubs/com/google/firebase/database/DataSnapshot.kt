// Stand-in for firebase-database's DataSnapshot: an unchanging copy of a node of the in-memory tree.
package com.google.firebase.database

class DataSnapshot internal constructor(
    val key: String?,
    internal val node: Any?,
    private val order: List<String>? = null,
) {
    /** String, Long, Double, Boolean, a Map of those, or null. */
    val value: Any?
        get() = ValueMapper.copy(node)

    /** In key order, or in the query's order for a query's snapshot. */
    val children: Iterable<DataSnapshot>
        get() {
            val map = node as? Map<*, *> ?: return emptyList()
            return (order ?: map.keys.map { it as String }.sortedWith(keyOrder)).map { DataSnapshot(it, map[it]) }
        }

    fun exists(): Boolean = node != null

    fun child(path: String): DataSnapshot = segments(path).let { DataSnapshot(it.lastOrNull() ?: key, childAt(node, it)) }

    fun hasChild(path: String): Boolean = child(path).exists()

    fun <T> getValue(valueType: Class<T>): T? = ValueMapper.fromTree(node, valueType)
}
