// Stand-in for firebase-database's mapping between the tree and the app's classes: keys are the Kotlin property (field) names, @Exclude is honoured.
package com.google.firebase.database

import java.lang.reflect.Field
import java.lang.reflect.Modifier

internal object ValueMapper {

    /** A value as the tree holds it; null, or an object or map with nothing in it, means no node. */
    fun toTree(value: Any?): Any? = when (value) {
        null, is String, is Boolean, is Long, is Double -> value
        is Int, is Short, is Byte -> (value as Number).toLong()
        is Float -> value.toDouble()
        is Map<*, *> -> value.entries.mapNotNull { (k, v) -> toTree(v)?.let { k.toString() to it } }.toMap().ifEmpty { null }
        else -> {
            // A List is refused here, while the library writes it as a node with keys 0, 1, 2 and
            // so on.
            if (listOf("java", "kotlin", "android").any { value.javaClass.name.startsWith(it) }) {
                throw DatabaseException("Can't write a value of type ${value.javaClass.name}")
            }
            // Only fields the class itself declares are mapped, here and in convert, while the
            // library also maps inherited properties.
            properties(value.javaClass).mapNotNull { f -> toTree(f.get(value))?.let { f.name to it } }.toMap().ifEmpty { null }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> fromTree(value: Any?, type: Class<T>): T? = convert(value, type) as T?

    fun copy(value: Any?): Any? = if (value is Map<*, *>) value.mapValues { copy(it.value) } else value

    private fun convert(value: Any?, type: Class<*>): Any? {
        if (value == null) return null
        return when (type) {
            Any::class.java -> copy(value)
            String::class.java -> value as? String
            Boolean::class.java, Boolean::class.javaObjectType -> value as? Boolean
            Long::class.java, Long::class.javaObjectType -> (value as? Number)?.toLong()
            Int::class.java, Int::class.javaObjectType -> (value as? Number)?.toInt()
            Double::class.java, Double::class.javaObjectType -> (value as? Number)?.toDouble()
            Float::class.java, Float::class.javaObjectType -> (value as? Number)?.toFloat()
            Map::class.java -> (value as? Map<*, *>)?.let { copy(it) }
            else -> (value as? Map<*, *>)?.let { map ->
                val instance = try {
                    type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                } catch (e: NoSuchMethodException) {
                    throw DatabaseException("Class ${type.name} has no constructor without arguments")
                }
                properties(type).forEach { f -> map[f.name]?.let { f.set(instance, convert(it, f.type)) } }
                instance
            }
        } ?: throw DatabaseException("Can't convert a value of type ${value.javaClass.name} to ${type.name}")
    }

    /** The instance fields behind the class's properties, less those whose field, getter or setter has @Exclude. */
    private fun properties(type: Class<*>): List<Field> = type.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && '$' !in it.name && !excluded(type, it) }
        .onEach { it.isAccessible = true }

    private fun excluded(type: Class<*>, field: Field): Boolean {
        val name = field.name
        val isName = name.length > 2 && name.startsWith("is") && name[2].isUpperCase()
        val getter = if (isName) name else "get" + name.replaceFirstChar { it.uppercaseChar() }
        val setter = "set" + (if (isName) name.substring(2) else name.replaceFirstChar { it.uppercaseChar() })
        return field.isAnnotationPresent(Exclude::class.java) || type.declaredMethods.any { m ->
            m.isAnnotationPresent(Exclude::class.java) &&
                (m.name == getter && m.parameterCount == 0 || m.name == setter && m.parameterTypes.contentEquals(arrayOf(field.type)))
        }
    }
}
