package com.calmedor.weightrecord.util

/**
 * Sign-card type checks. Food cards are 1001-1007 (breakfast, lunch, dinner, snack and the three
 * extra meals); exercise cards are 2001 (exercise) and 2002-2005 (early morning, morning,
 * afternoon, evening), as declared in SignCard.
 */
object CardTypeHelper {

    /** The same checks for Java callers that reach them as CardTypeHelper.checker. */
    @JvmField
    val checker = CardTypeChecker

    fun isExerciseCard(type: Int): Boolean = CardTypeChecker.isExerciseType(type)

    fun isExercise(type: Int): Boolean = CardTypeChecker.isExerciseType(type)

    fun isExerciseType(type: Int): Boolean = CardTypeChecker.isExerciseType(type)

    /** Types that are neither a food nor an exercise card (searches, "all", ...). */
    fun isIgnoredType(type: Int): Boolean =
        !CardTypeChecker.isDietCard(type) && !CardTypeChecker.isExerciseType(type)

    object CardTypeChecker {

        @JvmStatic
        fun isExerciseType(type: Int): Boolean = type in 2001..2005

        @JvmStatic
        fun isExercise(type: Int): Boolean = isExerciseType(type)

        /** Exercise amounts are counted in whole units. */
        @JvmStatic
        fun isIntegerType(type: Int): Boolean = isExerciseType(type)

        @JvmStatic
        fun isCardType(type: Int): Boolean = isIntegerType(type)

        @JvmStatic
        fun isDietCard(type: Int): Boolean = type in 1001..1007

        @JvmStatic
        fun getCardName(type: Int): String = when (type) {
            1001 -> "早餐"
            1002 -> "午餐"
            1003 -> "晚餐"
            1004 -> "加餐"
            1005 -> "早加餐"
            1006 -> "午加餐"
            1007 -> "晚加餐"
            2002 -> "早晨运动"
            2003 -> "上午运动"
            2004 -> "下午运动"
            2005 -> "晚上运动"
            else -> "运动"
        }
    }
}
