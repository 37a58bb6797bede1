/* Stand-in for JEI's IJeiRuntime: JEI once it runs. */
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
