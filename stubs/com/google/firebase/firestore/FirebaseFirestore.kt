/*
 * Small working replacement for Cloud Firestore, a server that can't be had here. It keeps the
 * documents in memory for the life of the process and answers from them, CACHE and SERVER alike.
 * Results are completed Tasks, and data reads back as fresh mutable copies (maps as HashMap,
 * lists as ArrayList, whole numbers as Long), as after a round trip. Only a test's own call sets
 * readsFail, which makes document reads fail as when the network drops.
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseFirestore private constructor() {
    internal val collections = HashMap<String, HashMap<String, Map<String, Any>>>()
    @Volatile var readsFail = false

    fun collection(path: String) = CollectionReference(this, path)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

enum class Source { CACHE, SERVER }

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val matches: (Map<String, Any>) -> Boolean = { true }
) {
    fun whereArrayContains(field: String, value: Any) =
        Query(firestore, path, { matches(it) && (it[field] as? List<*>)?.contains(value) == true })

    fun get(source: Source): Task<QuerySnapshot> = synchronized(firestore) {
        val documents = firestore.collections[path].orEmpty()
            .filter { matches(it.value) }
            .map { DocumentSnapshot(it.key, it.value) }
        Tasks.forResult(QuerySnapshot(documents))
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    fun document(id: String) = DocumentReference(firestore, path, id)
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String,
    private val id: String
) {
    fun get(): Task<DocumentSnapshot> = synchronized(firestore) {
        if (firestore.readsFail) return Tasks.forException(IllegalStateException("Firestore is unavailable"))
        Tasks.forResult(DocumentSnapshot(id, firestore.collections[path]?.get(id)))
    }

    fun set(data: Map<String, Any>): Task<Void> = synchronized(firestore) {
        @Suppress("UNCHECKED_CAST")
        firestore.collections.getOrPut(path) { HashMap() }[id] = copy(data) as Map<String, Any>
        Tasks.forResult(null)
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) : Iterable<DocumentSnapshot> {
    override fun iterator() = documents.iterator()
}

class DocumentSnapshot internal constructor(val id: String, private val fields: Map<String, Any>?) {
    @Suppress("UNCHECKED_CAST")
    val data: Map<String, Any>? get() = fields?.let { copy(it) as Map<String, Any> }

    operator fun get(field: String): Any? = fields?.get(field)?.let(::copy)

    fun getBoolean(field: String) = fields?.get(field) as Boolean?

    fun exists() = fields != null
}

private fun copy(value: Any): Any = when (value) {
    is Map<*, *> -> HashMap(value.mapValues { copy(it.value!!) })
    is List<*> -> ArrayList(value.map { copy(it!!) })
    is Int -> value.toLong()
    else -> value
}
