/*
 * Runs the Brewer. It caches the brews that its ingredient grid and starter allow, and lets the
 * player pick one by its result. Each operation pulls starting bottles, any missing fuel and one
 * of each grid ingredient through ItemTransfer, then rechecks the pulled items before making one
 * potion per bottle. Grid edits, upgrade changes and loading all mark the cache stale, and it is
 * refilled only on the server. Fuel is held in a FuelTank, which is saved together with the picked
 * result.
 */
package privario.bac.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import privario.bac.BetterAutoCrafter;
import privario.bac.CommonConfig;
import privario.bac.item.InfiniteWaterUpgradeItem;
import privario.bac.item.ItemSettingUpgradeItem;
import privario.bac.item.PotionStarterUpgradeItem;
import privario.bac.machine.AutoMachineBlockEntity;
import privario.bac.machine.FaceChannel;
import privario.bac.machine.FuelTank;
import privario.bac.machine.ItemTransfer;
import privario.bac.machine.MachineFeatures;
import privario.bac.machine.MachineProblem;
import privario.bac.machine.MachineUpgradeSlotType;
import privario.bac.machine.RecipeChoices;
import privario.bac.menu.BetterAutoBrewerMenu;
import privario.bac.recipe.AutoBrewingRecipe;
import privario.bac.recipe.AutoCraftingRecipe;
import privario.bac.recipe.BrewingChain;
import privario.bac.registry.ModBlockEntities;
import privario.bac.registry.ModItems;
import privario.bac.registry.ModRecipeTypes;
import privario.bac.upgrade.TranslocationMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Better Auto Brewer. Brews the potion its grid of ingredients makes from a starter, pulling one to
 * three starting bottles and any fuel it is missing through its faces, and makes one potion per bottle.
 *
 * The starter upgrade slot takes an Infinite Water Upgrade, which fills pulled glass bottles with water,
 * or a Potion Starter Upgrade, which sets the potion every brew starts from. Without one, brews start
 * from water bottles.
 */
public class BetterAutoBrewerBlockEntity extends AutoMachineBlockEntity
{
    /** Slots of the ingredient grid. */
    public static final int GRID_SIZE = 9;
    /** How many bottles one operation brews at most. */
    public static final int BREW_SIZE = 3;

    /** How much fuel one fuel item adds to the {@link #getFuel()} tank. */
    public static final int FUEL_PER_ITEM = 20;

    /** What fills the fuel tank. */
    public static final TagKey<Item> FUELS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(BetterAutoCrafter.MODID, "brewer_fuels"));

    /** The fuel an item gives for the fuel tank: {@link #FUEL_PER_ITEM} for one of {@link #FUELS}, 0
     * for anything else. */
    public static int fuelValue(ItemStack stack)
    {
        // The stack's count is ignored: any stack in the tag gives 20.
        return stack.is(FUELS) ? FUEL_PER_ITEM : 0;
    }

    /** Where the starting bottles are pulled from. */
    public static final FaceChannel STARTERS = new FaceChannel("starters", TranslocationMode.PULL, 0x22D3EE, () -> PotionContents.createItemStack(Items.POTION, Potions.WATER));

    /** Where fuel is pulled from. */
    public static final FaceChannel FUEL = new FaceChannel("fuel", TranslocationMode.PULL, 0xFACC15, () -> new ItemStack(Items.BLAZE_POWDER));

    /** Which starter the machine brews from: an Infinite Water Upgrade for water from glass bottles, or
     * a Potion Starter Upgrade for a set potion. */
    public static final MachineUpgradeSlotType STARTER_UPGRADE = new MachineUpgradeSlotType(
            "starter", ModItems.INFINITE_WATER_UPGRADE, 1, true,
            stack -> stack.getItem() instanceof InfiniteWaterUpgradeItem
                    || stack.getItem() instanceof PotionStarterUpgradeItem);

    /** The Brewer's parts: the Starters and Fuel channels and the starter upgrade slot. */
    public static final MachineFeatures FEATURES = new MachineFeatures(
            List.of(), List.of(STARTERS, FUEL), List.of(STARTER_UPGRADE));

    /**
     * Given setChanged as its change callback, so changes to the tank reach the block entity.
     */
    private final FuelTank fuel;
    /** The brews the grid allows, recomputed when {@link #brewDirty} is set. */
    private List<BrewingChain.Brew> cachedBrews = List.of();
    /** Whether {@link #cachedBrews} is stale and has to be recomputed. */
    private boolean brewDirty = true;
    /** The result the player picked, empty when it hasn't chosen. */
    private ItemStack chosenResult = ItemStack.EMPTY;

    public BetterAutoBrewerBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.BETTER_AUTO_BREWER.get(), pos, state,
                GRID_SIZE, 1, FEATURES);
        fuel = new FuelTank(this::setChanged);
    }

    @Override
    protected int getBaseSpeed()
    {
        return CommonConfig.brewerBaseSpeed();
    }

    @Override
    protected int getTemplateSlotLimit()
    {
        // Each grid slot holds a single template item; ingredients() and wanted also copy with
        // count 1.
        return 1;
    }

    @Override
    protected void onTemplateChanged()
    {
        // Grid edits only set the flag; the brews are recomputed later, the next time brew() or
        // the picker asks for them.
        brewDirty = true;
    }

    public FuelTank getFuel()
    {
        return fuel;
    }

    private static ItemStack waterBottle()
    {
        return PotionContents.createItemStack(Items.POTION, Potions.WATER);
    }

    private ItemStack starterUpgrade()
    {
        return getMachineUpgrades().get(STARTER_UPGRADE);
    }

    /** What every brew starts from. The chosen potion from the upgrade, water without one. */
    public ItemStack getStarter()
    {
        ItemStack upgrade = starterUpgrade();
        // Both the Infinite Water Upgrade and an empty slot give a water bottle. If the potion
        // upgrade's setting is empty, templateProblem reports UNSET_UPGRADE.
        return upgrade.getItem() instanceof PotionStarterUpgradeItem
                ? ItemSettingUpgradeItem.getSetting(upgrade)
                : waterBottle();
    }

    /** What gets pulled as starting bottles: glass bottles to fill with the infinite water,
     * the starter otherwise. */
    public ItemStack getPulledStarter()
    {
        // With a Potion Starter Upgrade, bottles of that exact potion have to be in the Starters
        // inventories.
        return fillsBottles() ? new ItemStack(Items.GLASS_BOTTLE) : getStarter();
    }

    /** The grid's ingredients, one of each filled slot, empty slots dropped. */
    private List<ItemStack> ingredients()
    {
        List<ItemStack> result = new ArrayList<>();
        // Duplicates are kept: two slots holding the same item give two entries.
        for (ItemStack stack : getTemplateStacks())
        {
            if (!stack.isEmpty())
                result.add(stack.copyWithCount(1));
        }
        return result;
    }

    /** The chosen brew, if the grid brews anything. Recomputed only when something that shapes the
     * brews changed, not every tick. */
    @Nullable
    private BrewingChain.Brew brew()
    {
        updateBrews();
        return chosen(cachedBrews);
    }

    private void updateBrews()
    {
        // On the client, or before a level is set, the flag stays set and cachedBrews stays as it
        // was, so the server is the only side that recomputes.
        if (brewDirty && level != null && !level.isClientSide)
        {
            brewDirty = false;
            cachedBrews = findBrews(getStarter(), ingredients());
        }
    }

    /** The brew the player picked, looked up by what it makes. The first when nothing is picked or it
     * fell out of the list. */
    @Nullable
    private BrewingChain.Brew chosen(List<BrewingChain.Brew> brews)
    {
        int index = chosenIndex(brews);
        return index < 0 ? null : brews.get(index);
    }

    /** Where {@link #chosen} resolves the pick in the list, so working and the picker never disagree.
     * The first when nothing is picked or it fell out of the list, -1 when the list is empty. */
    private int chosenIndex(List<BrewingChain.Brew> brews)
    {
        for (int i = 0; i < brews.size(); i++)
        {
            // The pick is a copy of an earlier result, so the match needs the same item, count and
            // components.
            if (ItemStack.matches(brews.get(i).result(), chosenResult))
                return i;
        }
        // For example, if the picked potion is no longer among three brews, index 0 is used; an
        // empty list gives -1, so chosen returns null.
        return brews.isEmpty() ? -1 : 0;
    }

    @Override
    public RecipeChoices getRecipeChoices()
    {
        updateBrews();
        // The picker's index comes from chosenIndex, the same method brew() uses, so the
        // highlighted choice is the one that operate brews.
        return new RecipeChoices(cachedBrews.stream()
                .map(brew -> new RecipeChoices.Choice(brew.result(), 0))
                .toList(), chosenIndex(cachedBrews));
    }

    @Override
    public boolean chooseRecipe(int index)
    {
        updateBrews();
        // An out-of-range index is rejected and the current pick is left unchanged.
        if (index < 0 || index >= cachedBrews.size())
            return false;
        // Stores a copy, so the pick survives the cached list being replaced later.
        chosenResult = cachedBrews.get(index).result().copy();
        onRecipeChosen();
        return true;
    }

    private boolean fillsBottles()
    {
        return starterUpgrade().getItem() instanceof InfiniteWaterUpgradeItem;
    }

    /** Every brew the ingredients make from the starter. Without ingredients, only the starter itself
     * with the Infinite Water Upgrade, at no fuel. */
    private List<BrewingChain.Brew> findBrews(ItemStack starter, List<ItemStack> ingredients)
    {
        if (level == null)
            return List.of();
        // For example, an empty grid with the Infinite Water Upgrade gives a single brew: a water
        // bottle at 0 fuel, so the machine just fills glass bottles. With no upgrade and an empty
        // grid, there are no brews.
        if (ingredients.isEmpty())
            return fillsBottles() && !starter.isEmpty()
                    ? List.of(new BrewingChain.Brew(starter.copyWithCount(1), 0))
                    : List.of();
        // Only this mod's AUTO_BREWING recipes are collected; BrewingChain.findAll gets them
        // together with the level.
        List<AutoBrewingRecipe> own = level.getRecipeManager().getAllRecipesFor(ModRecipeTypes.AUTO_BREWING.get()).stream()
                .map(RecipeHolder::value)
                .toList();
        return BrewingChain.findAll(level, own, starter, ingredients);
    }

    /** What one bottle brews into, empty when the grid brews nothing. */
    public ItemStack getResult()
    {
        BrewingChain.Brew brew = brew();
        return brew == null ? ItemStack.EMPTY : brew.result();
    }

    /** What one operation costs from the fuel tank, 0 when the grid brews nothing. */
    public int getFuelCost()
    {
        BrewingChain.Brew brew = brew();
        return brew == null ? 0 : brew.fuel();
    }

    @Override
    @Nullable
    protected MachineProblem templateProblem()
    {
        // With the Infinite Water Upgrade, super's problem is passed over, and the starter and
        // brew checks decide instead.
        MachineProblem empty = super.templateProblem();
        // With the Infinite Water Upgrade an empty grid still fills water bottles.
        if (empty != null && !fillsBottles())
            return empty;

        if (getStarter().isEmpty())
            return MachineProblem.UNSET_UPGRADE;
        // NO_RECIPE here means the ingredients make nothing from this starter.
        return brew() == null ? MachineProblem.NO_RECIPE : null;
    }

    @Override
    protected boolean operate(ServerLevel level, ItemTransfer transfer)
    {
        BrewingChain.Brew brew = brew();
        ItemStack starter = getStarter();
        // The starter is checked again here, because the upgrade's setting may be empty.
        if (brew == null || starter.isEmpty())
            return transfer.fail(MachineProblem.NO_RECIPE);

        // Pulls 1 to 3 starting bottles; glass bottles with the Infinite Water Upgrade.
        ItemTransfer.Pull starters = ItemTransfer.Pull.upTo(
                getChannelInventories(level, STARTERS), getPulledStarter(), 1, BREW_SIZE, MachineProblem.MISSING_STARTER);
        // How many bottles this pull will really provide is read later through
        // transfer.planned(starters).
        transfer.pull(starters);

        // Fuel is pulled only when missingFor reports a shortfall, so a tank that already covers
        // the cost, or a brew costing 0, pulls no fuel.
        int missing = fuel.missingFor(brew.fuel());
        if (missing > 0)
        {
            List<IItemHandler> fuelInventories = getChannelInventories(level, FUEL);
            transfer.pull(new ItemTransfer.Pull(fuelInventories, stack -> fuelValue(stack) > 0,
                    BetterAutoBrewerBlockEntity::fuelValue, missing, MachineProblem.NO_FUEL,
                    fuelInventories, fuel::add));
        }
        // Empty slots stay as EMPTY, so the list positions line up with the grid slots and with
        // the per-slot lists in pulled.
        List<ItemStack> wanted = getTemplateStacks().stream()
                .map(stack -> stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1))
                .toList();
        // The brew is decided inside the callback, after the actual items are known, using the
        // planned bottle count.
        return transfer.run(wanted, pulled -> brew(brew, starter, transfer.planned(starters), pulled));
    }

    /** Brews the pulled ingredients (one list per grid slot) into one potion per starting bottle pulled,
     * if they still make the chosen brew at the same fuel cost. */
    @Nullable
    private ItemTransfer.Output brew(BrewingChain.Brew brew, ItemStack starter, int bottles, List<List<ItemStack>> pulled)
    {
        List<ItemStack> ingredients = new ArrayList<>();
        for (List<ItemStack> slot : pulled)
            if (!slot.isEmpty())
                ingredients.add(slot.getFirst().copyWithCount(1));

        // The brew is recomputed from the items that were really pulled, not from the template,
        // and the pick is resolved again by chosenResult.
        BrewingChain.Brew actual = chosen(findBrews(starter, ingredients));
        // Returns no output when the pulled items make nothing, make a brew at a different fuel
        // cost, or when no bottles are planned.
        if (actual == null || actual.fuel() != brew.fuel() || bottles <= 0)
            return null;

        ItemStack result = actual.result();
        // For example, 3 planned bottles give three separate copies of the result.
        List<ItemStack> potions = IntStream.range(0, bottles).mapToObj(index -> result.copy()).toList();
        // What the ingredients leave behind.
        List<ItemStack> leftovers = ItemTransfer.merge(List.of(AutoCraftingRecipe.remainders(pulled)));
        // Fuel is consumed only in this callback, so the tank drains just when ItemTransfer runs
        // it.
        return new ItemTransfer.Output(potions, leftovers, () -> fuel.consume(brew.fuel()));
    }

    @Override
    protected void onMachineUpgradesChanged()
    {
        // The starter upgrade decides both getStarter and fillsBottles, which are inputs to
        // findBrews.
        brewDirty = true;
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries)
    {
        super.saveAdditional(tag, registries);
        tag.put("fuel", fuel.save());
        // No pick means no key is written; on load, the missing key parses back to an empty stack.
        if (!chosenResult.isEmpty())
            tag.put("chosen_result", chosenResult.save(registries));
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries)
    {
        super.loadAdditional(tag, registries);
        fuel.load(tag.getCompound("fuel"));
        // An absent key gives an empty compound, which parses to an empty stack, meaning nothing
        // is picked.
        chosenResult = ItemStack.parseOptional(registries, tag.getCompound("chosen_result"));
        // The loaded grid, upgrades or pick may differ from what is cached, so the brews are
        // recomputed on the next use.
        brewDirty = true;
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, @NotNull Inventory playerInventory, @NotNull Player player)
    {
        // The menu is built around this block entity.
        return new BetterAutoBrewerMenu(containerId, playerInventory, this);
    }
}
