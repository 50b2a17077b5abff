package com.calmedor.weightrecord.ui.adapter

import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.common.bean.FoodDetail
import com.calmedor.weightrecord.common.bean.NewFoodUnit

/**
 * Orders the used units of a food (FoodDetail.RecentUnit, NewFoodUnit) or an exercise (ExerciseUnit) for the
 * unit chips of the search and category lists: the most recently used first (lastTime, unix seconds). A reused
 * unit only gets a new lastTime and keeps its place in the stored list, so the list order alone is not the order
 * of use. Units without a time count as oldest; equal times keep their order (sortWith is stable).
 */
class UnitComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = lastTime(o2).compareTo(lastTime(o1))

    private fun lastTime(unit: T): Int = when (unit) {
        is FoodDetail.RecentUnit -> unit.lastTime ?: 0
        is ExerciseUnit -> unit.lastTime
        is NewFoodUnit -> unit.lastTime
        else -> 0
    }
}
