/* Stand-in for NeoForge's game test server (runGameTestServer): loads the mods and the data, then runs every @GameTest of the @GameTestHolder classes, each on a fresh server in its own empty test area. */
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

public final class GameTestServer {
    // The sizes of the empty test structures the tests name.
    private static final Map<String, BlockPos> TEMPLATES = Map.of(
            "better_auto_crafter:empty", new BlockPos(10, 6, 6),
            "better_auto_crafter:empty_wide", new BlockPos(12, 6, 8));
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    public record Result(int passed, int failed) {
    }

    // Arguments: the simple names of the test classes to run (all when none), and --mods=a,b for the outside mods loaded.
    public static void main(String[] args) throws Exception {
        List<String> mods = new ArrayList<>();
        List<String> classes = new ArrayList<>();
        for (String arg : args) {
            if (arg.startsWith("--mods=")) mods.addAll(Arrays.asList(arg.substring(7).split(",")));
            else classes.add(arg);
        }
        Result result = run(mods, classes);
        System.exit(result.failed() == 0 ? 0 : 1);
    }

    public static Result run(List<String> mods, List<String> classes) throws Exception {
        Host.loadMods(Dist.DEDICATED_SERVER, mods.toArray(String[]::new));
        DataPack.bindItemTags();
        RecipeManager recipes = new RecipeManager();
        recipes.load(DataPack.load("recipe"), RegistryAccess.BUILTIN);
        PotionBrewing brewing = PotionBrewing.bootstrap(FeatureFlagSet.of());
        int passed = 0, failed = 0;
        for (String name : Host.scanClasses("Lnet/neoforged/neoforge/gametest/GameTestHolder;")) {
            Class<?> holder = Class.forName(name);
            GameTestHolder namespace = holder.getAnnotation(GameTestHolder.class);
            if (namespace == null || !classes.isEmpty() && !classes.contains(holder.getSimpleName())) continue;
            List<Method> tests = Arrays.stream(holder.getDeclaredMethods())
                    .filter(m -> m.isAnnotationPresent(GameTest.class) && Modifier.isStatic(m.getModifiers()))
                    .sorted(Comparator.comparing(Method::getName)).toList();
            for (Method test : tests) {
                String testName = namespace.value() + ":" + (holder.getSimpleName() + "." + test.getName()).toLowerCase(Locale.ROOT);
                // Each test gets a new server built on the same recipe manager and brewing table.
                String failure = runTest(test, namespace.value(), new MinecraftServer(recipes, brewing));
                if (failure == null) passed++;
                else failed++;
                System.out.println((failure == null ? "PASS " : "FAIL ") + testName + (failure == null ? "" : ": " + failure));
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        return new Result(passed, failed);
    }

    // Null when the test succeeded, else why it failed.
    private static String runTest(Method test, String namespace, MinecraftServer server) {
        // Only template and timeoutTicks are read from @GameTest; setupTicks, batch, rotation and
        // required are ignored here, so a test marked optional still counts as failed.
        GameTest info = test.getAnnotation(GameTest.class);
        PrefixGameTestTemplate prefix = test.isAnnotationPresent(PrefixGameTestTemplate.class)
                ? test.getAnnotation(PrefixGameTestTemplate.class) : test.getDeclaringClass().getAnnotation(PrefixGameTestTemplate.class);
        String template = namespace + ":" + (prefix == null || prefix.value()
                ? test.getDeclaringClass().getSimpleName().toLowerCase(Locale.ROOT) + "." : "") + info.template();
        // Structures come from the fixed size table, not from structure files, so a template name
        // outside that table fails the test at once.
        BlockPos size = TEMPLATES.get(template);
        if (size == null) return "Missing test structure " + template;
        GameTestHelper helper = new GameTestHelper(server.overworld(), ORIGIN, size);
        try {
            test.invoke(null, helper);
            for (int tick = 0; tick < info.timeoutTicks() && !helper.hasSucceeded(); tick++) {
                server.tickServer(() -> true);
                helper.tick();
            }
        } catch (InvocationTargetException e) {
            return describe(e.getCause());
        } catch (Throwable e) {
            return describe(e);
        }
        return helper.hasSucceeded() ? null : "timed out after " + info.timeoutTicks() + " ticks"
                + (helper.lastFailure != null ? " (" + helper.lastFailure.getMessage() + ")" : "");
    }

    private static String describe(Throwable e) {
        if (!(e instanceof net.minecraft.gametest.framework.GameTestAssertException)) e.printStackTrace();
        return e instanceof net.minecraft.gametest.framework.GameTestAssertException ? e.getMessage() : e.toString();
    }
}
