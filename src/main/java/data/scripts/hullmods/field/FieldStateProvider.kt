/*
 * Exposes a single query: whether a field is currently active.
 */
package data.scripts.hullmods.field

fun interface FieldStateProvider {
    fun isFieldActive(): Boolean
}
