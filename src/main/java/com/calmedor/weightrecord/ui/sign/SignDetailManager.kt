/*
 * Keeps food and exercise details in one shared instance, each in a map keyed by item name. Adding
 * an item whose name is already present replaces the earlier one, and remove and clear change the
 * same maps that callers read directly.
 */
package com.calmedor.weightrecord.ui.sign

import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.FoodDetail

class SignDetailManager private constructor() {
    val foodDetails = HashMap<String, FoodDetail>()
    val exerciseDetails = HashMap<String, ExerciseDetail>()


    fun addFood(food: FoodDetail) {
        // A null name throws here, since the name is the map key.
        foodDetails[food.name!!] = food
    }

    fun addExercise(food:ExerciseDetail) {
        exerciseDetails[food.name!!] = food
    }

    fun removeFood(foodName: String) {
        // Removing a name that is absent changes nothing.
        if (foodDetails.size > 0) {
            if (foodDetails.containsKey(foodName)) {
                foodDetails.remove(foodName)
            }
        }
    }

    fun removeExercise(exerciseName: String) {
        if (exerciseDetails.size > 0) {
            if (exerciseDetails.containsKey(exerciseName)) {
                exerciseDetails.remove(exerciseName)
            }
        }
    }

    fun clear() {
        foodDetails.clear()
        exerciseDetails.clear()
    }
    companion object {
        /**
         * Built once on first access under a lock; the maps inside are plain HashMaps.
         */
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SignDetailManager() }
        val instance: SignDetailManager  get() = INSTANCE 
    }
}
