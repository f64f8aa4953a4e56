/*
 * Tests the store the managers share. Each getStorage call with the same name gives a separate
 * instance on one file. The first test requires a commit to merge with what another instance wrote
 * or removed since, rather than write back its own earlier view. The second checks that a stored
 * null string comes back as null and not as the default.
 */
package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store every part of the SDK keeps its values in: each manager holds its own instance of the
 * same file.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiProcessStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aCommitKeepsWhatAnotherInstanceWroteOrRemovedSince() {
        // This instance has read checksum "a" and ad_id "x" before the second instance changes
        // them.
        MultiProcessStorage first = MultiProcessStorage.getStorage(context, "shared");
        first.setValue("checksum", "a").setValue("ad_id", "x").commit();
        assertEquals("a", first.getString("checksum", null));
        assertEquals("x", first.getString("ad_id", null));

        MultiProcessStorage second = MultiProcessStorage.getStorage(context, "shared");
        second.setValue("checksum", "b").commit();
        // The removal goes through the second instance after the first one already holds ad_id.
        second.remove("ad_id");

        // This later commit from the stale first instance must not put back checksum "a" or ad_id
        // "x".
        first.setValue("language", "nl").commit();

        // A fresh instance, so the checks read what the file holds and not what an earlier
        // instance remembers.
        MultiProcessStorage reader = MultiProcessStorage.getStorage(context, "shared");
        assertEquals("b", reader.getString("checksum", null));
        assertFalse(reader.hasKey("ad_id"));
        assertEquals("nl", reader.getString("language", null));
    }

    @Test
    public void aNullStringReadsBackAsNull() {
        // The cast selects the String overload of setValue for the null.
        MultiProcessStorage.getStorage(context, "nulls").setValue("language", (String) null).commit();

        assertNull(MultiProcessStorage.getStorage(context, "nulls").getString("language", "en"));
    }
}
