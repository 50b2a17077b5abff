package com.calmedor.weightrecord.common.event

/** The same event under the package some screens import. */
typealias CommonEvent = com.calmedor.weightrecord.common.eventbus.CommonEvent
