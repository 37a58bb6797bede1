/* Runs StorageLinkGameTests with the AE2, Refined Storage and Tom's Storage stand-ins loaded. */
package privario.bac.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import standin.GameTestServer;

class StorageModsGameTestsTest {
    @Test
    void storageLinkGameTestsPassWithTheStorageMods() throws Exception {
        // GameTestServerTest runs these same tests with an empty first list; here the three
        // storage mod ids fill it.
        var result = GameTestServer.run(List.of("ae2", "refinedstorage", "toms_storage"), List.of("StorageLinkGameTests"));
        // Zero failures would also hold if no test ran, so a positive passed count is required
        // too.
        assertTrue(result.passed() > 0, "no game test ran");
        assertEquals(0, result.failed(), "failed storage link game tests");
    }
}
