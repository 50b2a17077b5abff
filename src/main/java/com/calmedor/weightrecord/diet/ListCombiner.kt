/*
 * Maps each list from an RxJava stream by passing it, along with nine values fixed at
 * construction, to the static DanmuRequest2.q and emitting what q returns. The Ref holders can be
 * shared with the code that created them, so a change to their element is visible to both.
 */
package com.calmedor.weightrecord.diet

import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class ListCombiner(
    val nameRef: Ref.ObjectRef<*>?, 
    val dateRef: Ref.ObjectRef<*>?, 
    val repository: DanmuRequest2?, 
    val timeRef: Ref.LongRef?, 
    val userId: Long?, 
    val countRef: Ref.IntRef?, 
    val keyword: String?, 
    val offsetRef: Ref.IntRef?, 
    val itemsRef: Ref.ObjectRef<*>?
) : Function<List<*>, Any> {
    override fun apply(remoteData: List<*>): Any {
        // The as? casts leave null holders null. Because generics are erased, any ObjectRef passes
        // the cast, so the suppression only silences the unchecked warning.
        @Suppress("UNCHECKED_CAST")
        return DanmuRequest2.q(
            nameRef as? Ref.ObjectRef<Any>,
            dateRef as? Ref.ObjectRef<Any>,
            repository,
            timeRef,
            userId,
            countRef,
            keyword,
            offsetRef,
            itemsRef as? Ref.ObjectRef<Any>,
            remoteData
        )
    }
}
