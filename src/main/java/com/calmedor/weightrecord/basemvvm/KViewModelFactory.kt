package com.calmedor.weightrecord.basemvvm

/** The view-model factory under the name the dialog fragments use: builds through the no-argument constructor. */
typealias KViewModelFactory = ReflectViewModelFactory
