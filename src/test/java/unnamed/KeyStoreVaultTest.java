/*
 * Tests KeyStoreVault, a named store of string and byte entries kept in the app's files directory
 * and opened with a password. create opens an existing store or makes an empty one, and entries
 * changed through put and remove are expected in the file only after persist. Every failure is a
 * CryptoException whose error code the tests pin. The same password and 320 are passed to create
 * and persist throughout.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreVaultTest {
    private Context context;

    @Before
    public void setUp() {
        // The test key store provider is registered before each test, before any vault is made.
        devicekeystore.DeviceKeyStore.register();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Call lets a lambda throw the checked CryptoException, and assertCode fails when no exception
     * comes or when the code differs.
     */
    private interface Call {
        void run() throws CryptoException;
    }

    private static void assertCode(int code, Call call) {
        try {
            call.run();
            fail("expected " + code);
        } catch (CryptoException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void persistsAndReopensTheEntries() throws Exception {
        KeyStoreVault vault = KeyStoreVault.create("store", "pw", 320, context);
        vault.putString("name", "alice");
        vault.putBytes("blob", new byte[]{0x0f, (byte) 0x80});
        vault.putString("gone", "x");
        // "gone" is added and removed, so the reopened store must hold exactly the two other
        // entries.
        vault.remove("gone");
        vault.persist("pw", 320, context);

        KeyStoreVault reopened = KeyStoreVault.create("store", "pw", 320, context);
        assertEquals("alice", reopened.getString("name"));
        Map all = reopened.getAll();
        assertEquals(2, all.size());
        assertArrayEquals(new byte[]{0x0f, (byte) 0x80}, (byte[]) all.get("blob"));

        try {
            KeyStoreVault.create("store", "wrong", 320, context);
            fail();
        } catch (CryptoException e) {
            // A wrong key fails the padding (-4300), or rarely passes it and fails the parse (-4305).
            assertTrue(e.getErrorCode() == -4300 || e.getErrorCode() == -4305);
        }

        // The file name is the decoded prefix followed by the store name. Character 40 flips
        // between '0' and '1' (any other character becomes '0'), which changes the content without
        // changing its length, and create reports it as -4316.
        File file = new File(context.getFilesDir(), CryptoUtil.decryptString("3B921B4A") + "store");
        char[] content = new String(Files.readAllBytes(file.toPath())).toCharArray();
        content[40] = content[40] == '0' ? '1' : '0';
        Files.write(file.toPath(), new String(content).getBytes());
        assertCode(-4316, () -> KeyStoreVault.create("store", "pw", 320, context));

        // After the delete, create makes a new empty store. Deleting a second time gives -4304.
        KeyStoreVault.deleteStore("store", context);
        assertEquals(0, KeyStoreVault.create("store", "pw", 320, context).getAll().size());
        assertCode(-4304, () -> KeyStoreVault.deleteStore("store", context));
    }

    @Test
    public void rejectsBadNamesKeysValuesAndMissingEntries() throws Exception {
        KeyStoreVault vault = KeyStoreVault.create("checks", "pw", 320, context);
        vault.putBytes("bytes", new byte[]{1});
        // Names with a space give -4303 and empty names -4302. A null context gives -4306. Keys
        // with '-' give -4310. A null value gives -4312, and a value containing the decoded string
        // gives -4314. A missing key gives -4311 for both get and remove. getString on a byte
        // entry gives -4315.
        assertCode(-4303, () -> KeyStoreVault.create("bad name", "pw", 320, context));
        assertCode(-4302, () -> KeyStoreVault.create("", "pw", 320, context));
        assertCode(-4306, () -> KeyStoreVault.create("checks", "pw", 320, null));
        assertCode(-4310, () -> vault.putString("bad-key", "v"));
        assertCode(-4312, () -> vault.putString("key", null));
        assertCode(-4314, () -> vault.putString("key", "a" + CryptoUtil.decryptString("AF7E") + "b"));
        assertCode(-4311, () -> vault.getString("missing"));
        assertCode(-4311, () -> vault.remove("missing"));
        assertCode(-4315, () -> vault.getString("bytes"));
    }
}
