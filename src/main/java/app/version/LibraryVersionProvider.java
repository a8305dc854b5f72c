package app.version;

import android.content.Context;

import app.components.ComponentContainer;
import app.components.ComponentFactory;
import app.components.DependencyContainer;

/**
 * Builds a LibraryVersionValue for a fixed name, reading the version from the container's Context.
 */
public final class LibraryVersionProvider implements ComponentFactory {
    public final String libraryName;
    public final VersionReader versionReader;

    public LibraryVersionProvider(String libraryName, VersionReader versionReader) {
        this.libraryName = libraryName;
        this.versionReader = versionReader;
    }

    @Override
    public Object create(ComponentContainer container) {
        // The container must be a DependencyContainer. A null version from the reader makes the
        // constructor throw NullPointerException.
        return new LibraryVersionValue(this.libraryName, this.versionReader.read((Context) ((DependencyContainer) container).get(Context.class)));
    }
}
