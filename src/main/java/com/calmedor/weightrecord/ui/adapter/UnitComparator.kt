package com.calmedor.weightrecord.ui.adapter

import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.common.bean.NewFoodUnit

/**
 * Orders the used units of a search row most recent first, by their lastTime (seconds). A reused
 * unit only gets a new lastTime in DietRepository and keeps its place in the stored list, so the
 * list order alone is not the order of use. Units without a time compare equal and keep their order.
 */
class UnitComparator : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int = lastTime(o2).compareTo(lastTime(o1))

    private fun lastTime(unit: Any): Int = when (unit) {
        is ExerciseUnit -> unit.lastTime
        is NewFoodUnit -> unit.lastTime
        else -> 0
    }
}
