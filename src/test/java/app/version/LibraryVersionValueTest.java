/*
 * Checks that LibraryVersionValue rejects null values with a message naming the first null field,
 * equals any LibraryVersion with the same name and version, hashes consistently and prints a fixed
 * text form.
 */
package app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * LibraryVersionValue's null checks, equality with any LibraryVersion, hash and text.
 */
public class LibraryVersionValueTest {

    /**
     * Returns the constructor's NullPointerException message. fail() throws AssertionError, which
     * the catch does not take, so the final return null exists only for the compiler.
     */
    private static String nullMessage(String name, String version) {
        try {
            new LibraryVersionValue(name, version);
            fail();
        } catch (NullPointerException e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void namesTheFirstMissingValue() {
        // With both values null, the name is checked first.
        assertEquals("Null libraryName", nullMessage(null, null));
        assertEquals("Null version", nullMessage("kotlin", null));
    }

    @Test
    public void equalsAnyLibraryVersionWithTheSameValues() {
        LibraryVersionValue value = new LibraryVersionValue("kotlin", "1.9");
        // An anonymous LibraryVersion with equal getters counts as equal, so equality goes through
        // the getters and not the concrete class.
        LibraryVersion other = new LibraryVersion() {
            @Override
            public String getLibraryName() {
                return "kotlin";
            }

            @Override
            public String getVersion() {
                return "1.9";
            }
        };
        assertEquals(value, other);
        assertEquals(new LibraryVersionValue("kotlin", "1.9").hashCode(), value.hashCode());
        assertNotEquals(value, new LibraryVersionValue("kotlin", "2.0"));
        // An object that is not a LibraryVersion, such as a String, is never equal.
        assertNotEquals(value, "kotlin");
        assertEquals("LibraryVersion{libraryName=kotlin, version=1.9}", value.toString());
    }
}
