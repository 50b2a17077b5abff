package com.calmedor.weightrecord.db

import java.io.Serializable

/**
 * 对比照片列表转换bean
 */
class ContrastPhotoTransformBean (
    var weightNum: Float?,//体重重量
    var dateNum: Int,//日期
    var dateList: List<ContrastPhotoBean>,//每日照片
    var isMin: Boolean = false,//是否该体重最轻那天
    var isMax: Boolean = false//是否该体重最重那天
) : Serializable
