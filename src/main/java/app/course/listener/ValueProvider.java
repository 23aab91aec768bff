/*
 * Supplier-style interface that returns a value of type T on demand.
 */
package app.course.listener;

public interface ValueProvider<T> {

    T get();
}
