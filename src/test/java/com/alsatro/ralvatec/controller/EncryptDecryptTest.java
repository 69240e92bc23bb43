/*
 * Tests EncryptDecrypt as a round trip. The same text and password always give the same stored
 * form, while a change of case or password changes it. Empty text survives the round trip, stored
 * forms hold no newline, null passes through as null, and decrypting under another password
 * throws.
 */
package com.alsatro.ralvatec.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptDecryptTest {

    @Test
    public void sameTextAndPasswordGiveSameStoredForm() throws Exception {
        EncryptDecrypt crypt = new EncryptDecrypt("master1");
        String stored = crypt.encrypt("visa");
        // A second instance with the same password must give the identical string.
        assertEquals(stored, new EncryptDecrypt("master1").encrypt("visa"));
        assertNotEquals(stored, crypt.encrypt("Visa"));
        assertNotEquals(stored, new EncryptDecrypt("master2").encrypt("visa"));
        assertEquals("visa", crypt.decrypt(stored));
        assertEquals("", crypt.decrypt(crypt.encrypt("")));
        // The stored form must be one line, with no newline character.
        assertEquals(-1, stored.indexOf('\n'));
    }

    @Test
    public void anotherPasswordThrows() throws Exception {
        EncryptDecrypt crypt = new EncryptDecrypt("master1");
        for (String text : new String[] { "visa", "", "a longer note, with commas and \"quotes\"" }) {
            String stored = crypt.encrypt(text);
            // Switches the key on the same instance, so decrypting text encrypted under the old
            // password must throw.
            crypt.setPassword("other1");
            try {
                crypt.decrypt(stored);
                fail("decrypted with another password");
            } catch (Exception expected) {
                // the log-in check relies on this
            }
            // Restored before the next pass, or the next text would be encrypted under "other1".
            crypt.setPassword("master1");
        }
    }

    @Test
    public void nullStaysNull() throws Exception {
        EncryptDecrypt crypt = new EncryptDecrypt("master1");
        assertNull(crypt.encrypt(null));
        assertNull(crypt.decrypt(null));
    }
}
