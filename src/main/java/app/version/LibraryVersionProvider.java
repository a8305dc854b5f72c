/*
 * Firebase ComponentFactory that builds a LibraryVersionValue by reading a version string from the
 * container's Context through the given VersionReader; each create call reads the version again.
 */
package app.version;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class LibraryVersionProvider implements ComponentFactory {
    public final String libraryName;
    public final VersionReader versionReader;

    public LibraryVersionProvider(String libraryName, VersionReader versionReader) {
        this.libraryName = libraryName;
        this.versionReader = versionReader;
    }

    @Override
    public Object create(ComponentContainer container) {
        // A null version from the reader makes the constructor throw NullPointerException.
        return new LibraryVersionValue(this.libraryName, this.versionReader.read(container.get(Context.class)));
    }
}
