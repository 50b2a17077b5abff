/*
 * Declares an empty class with no members or behavior.
 */
package com.calmedor.weightrecord.basemvvm

class EmptyMarker {
}
