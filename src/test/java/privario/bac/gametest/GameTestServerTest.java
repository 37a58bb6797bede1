/*
 * Runs each class of the mod's game tests on the stand-in game test server, the way
 * runGameTestServer runs them, and fails when any of its game tests fails.
 */
package privario.bac.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import standin.GameTestServer;

class GameTestServerTest {
    private static void runs(String testClass) throws Exception {
        GameTestServer.Result result = GameTestServer.run(List.of(), List.of(testClass));
        assertTrue(result.passed() > 0, "no game test ran");
        assertEquals(0, result.failed(), "failed game tests of " + testClass);
    }

    @Test
    void autoCrafterGameTestsPass() throws Exception {
        runs("AutoCrafterGameTests");
    }

    @Test
    void autoMoverGameTestsPass() throws Exception {
        runs("AutoMoverGameTests");
    }

    @Test
    void storageLinkGameTestsPass() throws Exception {
        runs("StorageLinkGameTests");
    }

    @Test
    void smelterBrewerGameTestsPass() throws Exception {
        runs("SmelterBrewerGameTests");
    }

    @Test
    void translocationGameTestsPass() throws Exception {
        runs("TranslocationGameTests");
    }

    @Test
    void multiTranslocationGameTestsPass() throws Exception {
        runs("MultiTranslocationGameTests");
    }
}
