/*
 * Immutable pair of library name and version, both required to be non-null, compared by value.
 */
package com.r2.diablo.base.platforminfo;

/**
 * The value class that the AutoValue processor would write for {@link LibraryVersion}.
 */
final class AutoValue_LibraryVersion extends LibraryVersion {

    private final String libraryName;
    private final String version;

    AutoValue_LibraryVersion(String libraryName, String version) {
        // Checked up front so equals and hashCode can dereference both fields without null checks.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.libraryName = libraryName;
        this.version = version;
    }

    @Override
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any LibraryVersion and reads its getters, so equality holds across
        // implementations with the same name and version.
        if (!(o instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion that = (LibraryVersion) o;
        return libraryName.equals(that.getLibraryName()) && version.equals(that.getVersion());
    }

    @Override
    public int hashCode() {
        // Combines both fields' hashes with the 1000003 multiplier and xor, so objects that are
        // equal by equals share a hash.
        return (libraryName.hashCode() * 1000003) ^ version.hashCode();
    }
}
