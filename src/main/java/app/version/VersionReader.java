/*
 * Turns an input of type T into a version string; LibraryVersionProvider passes it a Context.
 */
package app.version;

public interface VersionReader<T> {
    String read(T t);
}
