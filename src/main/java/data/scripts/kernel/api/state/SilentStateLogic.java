/*
 * Default no-op hooks for a per-frame advance and for entering or leaving a state.
 */
package data.scripts.kernel.api.state;

public interface SilentStateLogic<T, C> {
    default void advance(C context, float amount) {}
    default void transferIn(T source, C context) {}
    default void transferOut(T target, C context) {}
}
