/*
 * Immutable pair of library name and version that rejects nulls when built and compares equal to
 * any LibraryVersion with the same two strings.
 */
package app.version;

import javax.annotation.Nonnull;

public final class LibraryVersionValue extends LibraryVersion {
    public final String libraryName;
    public final String version;

    /**
     * The name is checked first, so when both are null the exception says "Null libraryName".
     */
    public LibraryVersionValue(String libraryName, String version) {
        if (libraryName != null) {
            this.libraryName = libraryName;
            if (version != null) {
                this.version = version;
                return;
            }
            throw new NullPointerException("Null version");
        }
        throw new NullPointerException("Null libraryName");
    }

    @Override
    @Nonnull
    public String getLibraryName() {
        return this.libraryName;
    }

    @Override
    @Nonnull
    public String getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("LibraryVersion{libraryName=");
        builder.append(this.libraryName);
        builder.append(", version=");
        builder.append(this.version);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (obj == this) {
            return true;
        }
        // Checks LibraryVersion, not this class, so any LibraryVersion with equal strings counts
        // as equal.
        if (!(obj instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion libraryVersion = (LibraryVersion) obj;
        if (!this.libraryName.equals(libraryVersion.getLibraryName()) || !this.version.equals(libraryVersion.getVersion())) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // For name hash h and version hash v this gives ((h ^ 1000003) * 1000003) ^ v, with int
        // overflow wrapping, so equal strings always give equal hashes.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }
}
