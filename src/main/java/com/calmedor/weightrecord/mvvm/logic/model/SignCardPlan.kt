/*
 * Pairs a previous and a current diet plan, either possibly null.
 */
package com.calmedor.weightrecord.mvvm.logic.model

data class SignCardPlan (var prePlanBean: DietPlanBean?, var currentPlanBean: DietPlanBean?)
