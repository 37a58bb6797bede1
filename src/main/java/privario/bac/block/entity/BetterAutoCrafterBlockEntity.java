/*
 * Crafts the pattern held in the 3x3 template grid. findCrafts collects every recipe matching the
 * template: auto-crafting recipes with their own per-slot amounts, then crafting recipes at one
 * item per filled slot, then auto-crafting recipes that don't need several copies.
 * updateRecipeCache keeps that list, plus the index of the picked recipe, until the template
 * changes or data loads. The getters, the recipe choice and operate all read through craft(),
 * which refreshes the cache first. operate has ItemTransfer pull the ingredient amounts, and the
 * static craft re-checks the recipe against what was actually pulled before returning the result
 * and the remainders.
 */
package privario.bac.block.entity;

import java.util.ArrayList;
import java.util.List;

import privario.bac.CommonConfig;
import privario.bac.machine.AutoMachineBlockEntity;
import privario.bac.machine.ItemTransfer;
import privario.bac.machine.MachineProblem;
import privario.bac.machine.RecipeChoices;
import privario.bac.menu.BetterAutoCrafterMenu;
import privario.bac.recipe.AutoCraftingRecipe;
import privario.bac.registry.ModBlockEntities;
import privario.bac.registry.ModRecipeTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An {@link AutoMachineBlockEntity} that crafts the grid's pattern. */
public class BetterAutoCrafterBlockEntity extends AutoMachineBlockEntity {
    /**
     * GRID_SIZE equals GRID_WIDTH * GRID_HEIGHT, and cell (x, y) has index x + y * GRID_WIDTH in
     * the template lists and in every amounts array.
     */
    public static final int GRID_WIDTH = 3, GRID_HEIGHT = 3, GRID_SIZE = 9;

    /**
     * amounts holds how many items each grid slot must supply, in grid coordinates, and result is
     * what assemble produced from the template when the list was built.
     */
    private record Craft(ResourceLocation id, Recipe<CraftingInput> recipe, int[] amounts, ItemStack result) {}

    /**
     * updateRecipeCache never runs on the client, so there this stays empty and cachedChosen stays
     * -1.
     */
    private List<Craft> cachedCrafts = List.of();

    /**
     * Index into cachedCrafts, or -1 when nothing matches.
     */
    private int cachedChosen = -1;

    /**
     * Cleared only when the cache is actually rebuilt on a server level, so a rebuild requested
     * before the level is set still happens later.
     */
    private boolean resultDirty = true;

    /** The recipe the player picked, or null to craft the first one that matches. */
    @Nullable
    private ResourceLocation chosenRecipe;

    public BetterAutoCrafterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BETTER_AUTO_CRAFTER.get(), pos, state, GRID_WIDTH, GRID_HEIGHT);
    }

    @Override protected int getBaseSpeed() {
        return CommonConfig.crafterBaseSpeed();
    }

    @Override protected void onTemplateChanged() {
        resultDirty = true;
    }

    public ItemStack getCraftingResult() {
        Craft craft = craft();
        return craft == null ? ItemStack.EMPTY : craft.result();
    }

    /**
     * slot is a grid index from 0 to 8, and the result is 0 when no recipe matches.
     */
    public int getAmount(int slot) {
        Craft craft = craft();
        return craft == null ? 0 : craft.amounts()[slot];
    }

    @Nullable
    private Craft craft() {
        updateRecipeCache();
        return cachedChosen < 0 ? null : cachedCrafts.get(cachedChosen);
    }

    /**
     * When chosenRecipe is null or no longer matches, the first entry is used, but chosenRecipe is
     * kept; with crafts [A, B] and chosenRecipe B the index is 1, and if only A matches later the
     * index is 0 while B is still remembered.
     */
    private void updateRecipeCache() {
        if (!resultDirty || level == null || level.isClientSide) return;
        resultDirty = false;

        cachedCrafts = findCrafts();
        cachedChosen = cachedCrafts.isEmpty() ? -1 : 0;
        for (int i = 0; i < cachedCrafts.size(); i++) {
            if (cachedCrafts.get(i).id().equals(chosenRecipe)) cachedChosen = i;
        }
    }

    private List<Craft> findCrafts() {
        List<ItemStack> grid = getTemplateStacks();
        // ofPositioned trims empty outer rows and columns, so input can be smaller than the grid,
        // and left() and top() give its offset.
        CraftingInput.Positioned positioned = CraftingInput.ofPositioned(GRID_WIDTH, GRID_HEIGHT, grid);
        CraftingInput input = positioned.input();

        List<Craft> crafts = new ArrayList<>();
        // Auto-crafting recipes that don't need several copies are kept in a separate list and
        // appended at the end.
        List<Craft> singleAutoCrafts = new ArrayList<>();

        for (RecipeHolder<AutoCraftingRecipe> holder : matchingRecipes(ModRecipeTypes.AUTO_CRAFTING.get(), input)) {
            // They bring their own amounts
            int[] offsetAmounts = holder.value().amounts(input);
            // A null amounts array drops the recipe from the choices.
            if (offsetAmounts == null) continue;

            // The matched pattern may be narrower or lower than the grid, so `offsetAmounts` is relative
            // to the pattern's top-left corner. Shift it to the grid coordinates.
            int[] amounts = new int[GRID_SIZE];
            // For a pattern 2 wide at left 1, top 0, offset index 3 gives x = 1 + 3 % 2 = 2 and y
            // = 0 + 3 / 2 = 1, so grid index 2 + 1 * 3 = 5.
            for (int i = 0; i < offsetAmounts.length; i++) {
                int x = positioned.left() + i % input.width();
                int y = positioned.top() + i / input.width();
                amounts[x + y * GRID_WIDTH] = offsetAmounts[i];
            }
            // Holding the single-copy ones back places crafting recipes for the same pattern
            // before them, and index 0 is the default choice.
            addCraft(holder.value().needsSeveral() ? crafts : singleAutoCrafts, holder.id(), holder.value(), amounts, input);
        }

        // Conventional crafting recipes are crafted one copy at a time
        int[] ones = new int[GRID_SIZE];
        for (int i = 0; i < GRID_SIZE; i++) {
            // Filled slots supply one item each and empty slots supply none.
            ones[i] = grid.get(i).isEmpty() ? 0 : 1;
        }
        for (RecipeHolder<CraftingRecipe> holder : matchingRecipes(RecipeType.CRAFTING, input)) {
            addCraft(crafts, holder.id(), holder.value(), ones, input);
        }

        // Final order: auto-crafting recipes needing several copies, then crafting recipes, then
        // the single-copy auto-crafting ones.
        crafts.addAll(singleAutoCrafts);
        return crafts;
    }

    private void addCraft(List<Craft> crafts, ResourceLocation id, Recipe<CraftingInput> recipe, int[] amounts, CraftingInput input) {
        // Recipes that assemble to an empty stack are dropped, so they never appear as choices.
        ItemStack result = recipe.assemble(input, level.registryAccess());
        if (!result.isEmpty()) crafts.add(new Craft(id, recipe, amounts, result));
    }

    @Override public RecipeChoices getRecipeChoices() {
        updateRecipeCache();
        // The list keeps the order of cachedCrafts, so a position in it is the index
        // chooseRecipe(int) accepts.
        return new RecipeChoices(cachedCrafts.stream().map(craft -> new RecipeChoices.Choice(craft.result(), 0)).toList(), cachedChosen);
    }

    /**
     * Returns false when the id is not among the recipes matching the current template.
     */
    @Override public boolean chooseRecipe(ResourceLocation id) {
        updateRecipeCache();
        for (int i = 0; i < cachedCrafts.size(); i++) {
            if (cachedCrafts.get(i).id().equals(id)) return chooseRecipe(i);
        }
        return false;
    }

    @Override public boolean chooseRecipe(int index) {
        updateRecipeCache();
        if (index < 0 || index >= cachedCrafts.size()) return false;
        // The id is stored rather than the index, so the choice is found again after a rebuild
        // reorders the list.
        chosenRecipe = cachedCrafts.get(index).id();
        onRecipeChosen();
        return true;
    }

    /**
     * When nothing matches, the base class's problem takes precedence, and NO_RECIPE is reported
     * only if it has none.
     */
    @Override protected @Nullable MachineProblem templateProblem() {
        if (craft() != null) return null;
        MachineProblem empty = super.templateProblem();
        return empty != null ? empty : MachineProblem.NO_RECIPE;
    }

    @Override protected boolean operate(ServerLevel level, ItemTransfer transfer) {
        Craft craft = craft();
        if (craft == null) return transfer.fail(MachineProblem.NO_RECIPE);

        List<ItemStack> grid = getTemplateStacks();
        List<ItemStack> ingredients = new ArrayList<>(GRID_SIZE);
        // Each filled slot asks for amounts[slot] copies of its template item, and empty slots ask
        // for nothing.
        for (int slot = 0; slot < GRID_SIZE; slot++) ingredients.add(grid.get(slot).isEmpty() ? ItemStack.EMPTY : grid.get(slot).copyWithCount(craft.amounts()[slot]));

        return transfer.run(ingredients, pulled -> craft(level, craft, pulled));
    }

    /**
     * pulled holds one list per grid slot. The grid is rebuilt from the first pulled stack of each
     * slot, and null is returned instead of an Output when that grid no longer matches or
     * assembles to nothing.
     */
    @Nullable private static ItemTransfer.Output craft(ServerLevel level, Craft craft, List<List<ItemStack>> pulled) {
        Recipe<CraftingInput> recipe = craft.recipe();

        List<ItemStack> items = new ArrayList<>(pulled.size());
        for (int i = 0; i < pulled.size(); i++) {
            List<ItemStack> stacks = pulled.get(i);
            // The count is at least 1, so a slot that pulled something is never empty here.
            items.add(stacks.isEmpty() ? ItemStack.EMPTY : stacks.getFirst().copyWithCount(Math.max(1, craft.amounts()[i])));
        }

        CraftingInput input = CraftingInput.of(GRID_WIDTH, GRID_HEIGHT, items);
        // Checked against the items actually pulled rather than the template.
        if (!recipe.matches(input, level)) return null;

        ItemStack result = recipe.assemble(input, level.registryAccess());
        if (result.isEmpty()) return null;

        List<ItemStack> remainders = new ArrayList<>();
        // Auto-crafting remainders are computed from every pulled stack and merged, while other
        // recipes use getRemainingItems on the rebuilt grid, keeping only non-empty copies.
        if (recipe instanceof AutoCraftingRecipe) remainders.addAll(ItemTransfer.merge(List.of(AutoCraftingRecipe.remainders(pulled))));
        else {
            for (ItemStack remainder : recipe.getRemainingItems(input)) {
                if (!remainder.isEmpty()) remainders.add(remainder.copy());
            }
        }
        return new ItemTransfer.Output(List.of(result), remainders, () -> result.onCraftedBySystem(level));
    }

    @Override protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // Nothing is written when no recipe was picked, and a missing key loads back as null.
        if (chosenRecipe != null) tag.putString("chosen_recipe", chosenRecipe.toString());
    }

    @Override protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // A malformed id parses to null and falls back to the first match, and marking the cache
        // dirty rebuilds it for the loaded state.
        chosenRecipe = tag.contains("chosen_recipe") ? ResourceLocation.tryParse(tag.getString("chosen_recipe")) : null;
        resultDirty = true;
    }

    @Nullable public AbstractContainerMenu createMenu(int containerId, @NotNull Inventory playerInventory, @NotNull Player player) {
        return new BetterAutoCrafterMenu(containerId, playerInventory, this);
    }
}
