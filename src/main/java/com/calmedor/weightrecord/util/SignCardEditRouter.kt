package com.calmedor.weightrecord.util

import androidx.appcompat.app.AppCompatActivity
import com.calmedor.weightrecord.db.SignCard
import com.calmedor.weightrecord.ui.sign.ExercisePicSignActivity
import com.calmedor.weightrecord.ui.sign.activity.FoodPicSignActivity

/**
 * Opens the editor of a saved sign card (home record cards): exercise cards in the exercise
 * editor, meal cards in the meal editor, both in edit mode.
 */
class SignCardEditRouter {
    companion object {
        fun toEdit(activity: AppCompatActivity, itemType: Int, signCard: SignCard?) {
            if (signCard == null) return
            if (CardTypeHelper.isExerciseType(itemType)) {
                ExercisePicSignActivity.to(activity, signCard.cardType, signCard, false, true, false)
            } else {
                FoodPicSignActivity.to(activity, signCard.cardType, signCard, false, true, false)
            }
        }
    }
}
