/*
 * Cooks the item held in template slot 0, using either the mod's own auto-smelting recipes or the
 * vanilla campfire, blasting, smoking and smelting recipes. Every matching recipe becomes a cached
 * cooking option, and the stored recipe id picks one of them, falling back to the first. Each
 * operation tops up an internal fuel tank from the fuel channel when it is short, then pulls the
 * needed input count and builds the output. The output carries the fuel consumption as a callback.
 * The option cache is rebuilt lazily on the server after the template changes or data is loaded.
 */
package privario.bac.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import privario.bac.CommonConfig;
import privario.bac.item.FuelFilterUpgradeItem;
import privario.bac.item.ItemSettingUpgradeItem;
import privario.bac.machine.AutoMachineBlockEntity;
import privario.bac.machine.FaceChannel;
import privario.bac.machine.FuelTank;
import privario.bac.machine.ItemTransfer;
import privario.bac.machine.MachineFeatures;
import privario.bac.machine.MachineProblem;
import privario.bac.machine.MachineUpgradeSlotType;
import privario.bac.machine.RecipeChoices;
import privario.bac.menu.BetterAutoSmelterMenu;
import privario.bac.recipe.AutoSmeltingRecipe;
import privario.bac.registry.ModBlockEntities;
import privario.bac.registry.ModItems;
import privario.bac.registry.ModRecipeTypes;
import privario.bac.upgrade.TranslocationMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BetterAutoSmelterBlockEntity extends AutoMachineBlockEntity {
	/**
	 * Recipe sources, declared in the order findCookings adds them. toId keeps 0 for null, so
	 * AUTO_SMELTING is 1 and SMELTING is 5; byId reverses this and returns null for 0 or for an
	 * out-of-range id such as 6.
	 */
	public enum Kind {
		AUTO_SMELTING,
		CAMPFIRE,
		BLASTING,
		SMOKING,
		SMELTING;
		
		/**
		 * Cached because values() allocates a new array on every call.
		 */
		private static final Kind[] VALUES = values();
		
		public String getSerializedName() {
			return name().toLowerCase(Locale.ROOT);
		}
		
		public ItemStack getWorkstation() {
			return new ItemStack(switch (this) {
				case AUTO_SMELTING -> ModItems.BETTER_AUTO_SMELTER.get();
				case CAMPFIRE -> Items.CAMPFIRE;
				case BLASTING -> Items.BLAST_FURNACE;
				case SMOKING -> Items.SMOKER;
				case SMELTING -> Items.FURNACE;
			});
		}
		
		public static int toId(@Nullable Kind kind) {
			return kind == null ? 0 : kind.ordinal() + 1;
		}
		
		@Nullable
		public static Kind byId(int id) {
			return id > 0 && id <= VALUES.length ? VALUES[id - 1] : null;
		}
	}
	
	/**
	 * amount is the input count taken per operation and fuel is the tank cost. result is assembled
	 * at lookup time and is used for display and choice icons.
	 */
	private record Cooking(Kind kind, ResourceLocation id, Recipe<SingleRecipeInput> recipe, int amount, int fuel, ItemStack result) {}
	
	public static final FaceChannel FUEL = new FaceChannel("fuel", TranslocationMode.PULL, 0xEF4444, () -> new ItemStack(Items.COAL));
	public static final FaceChannel FUEL_LEFTOVERS = new FaceChannel("fuel_leftovers", TranslocationMode.PUSH, 0xA855F7, () -> new ItemStack(Items.BUCKET));
	public static final MachineUpgradeSlotType FUEL_FILTER = new MachineUpgradeSlotType("fuel_filter", ModItems.FUEL_FILTER_UPGRADE, 1, true, stack -> stack.getItem() instanceof FuelFilterUpgradeItem);
	public static final MachineFeatures FEATURES = new MachineFeatures(List.of(), List.of(FUEL, FUEL_LEFTOVERS), List.of(FUEL_FILTER));
	
	private final FuelTank fuel = new FuelTank(this::setChanged);
	/**
	 * cachedChosen is -1 exactly when cachedCookings is empty. cookingDirty starts true so that
	 * the first query builds the list.
	 */
	private List<Cooking> cachedCookings = List.of();
	private int cachedChosen = -1;
	private boolean cookingDirty = true;
	/**
	 * Persisted recipe id. If it is absent from the current options, updateCooking falls back to
	 * index 0.
	 */
	@Nullable
	private ResourceLocation chosenRecipe;
	
	public BetterAutoSmelterBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.BETTER_AUTO_SMELTER.get(), pos, state, 1, 1, FEATURES);
	}
	
	@Override
	protected int getBaseSpeed() {
		return CommonConfig.smelterBaseSpeed();
	}
	
	@Override
	protected void onTemplateChanged() {
		cookingDirty = true;
	}
	
	public FuelTank getFuel() {
		return fuel;
	}
	
	/**
	 * Runs only on the server with a level; on the client the cache is left as it is. If several
	 * options share the chosen id, the last one wins.
	 */
	private void updateCooking() {
		if (!cookingDirty || level == null || level.isClientSide) return;
		cookingDirty = false;
		cachedCookings = findCookings(getTemplate().getStackInSlot(0));
		cachedChosen = cachedCookings.isEmpty() ? -1 : 0;
		for (int i = 0; i < cachedCookings.size(); i++) {
			if (cachedCookings.get(i).id().equals(chosenRecipe)) cachedChosen = i;
		}
	}
	
	@Nullable
	private Cooking cooking() {
		updateCooking();
		return cachedChosen < 0 ? null : cachedCookings.get(cachedChosen);
	}
	
	private List<Cooking> findCookings(ItemStack stack) {
		List<Cooking> found = new ArrayList<>();
		if (stack.isEmpty() || level == null) return found;
		SingleRecipeInput all = new SingleRecipeInput(stack);
		// Own recipes are matched against the full stack, so an ingredient with a count can match.
		// Vanilla recipes get a single-item copy.
		for (RecipeHolder<AutoSmeltingRecipe> holder : matchingRecipes(ModRecipeTypes.AUTO_SMELTING.get(), all)) {
			AutoSmeltingRecipe own = holder.value();
			addCooking(found, Kind.AUTO_SMELTING, holder.id(), own, stack, own.getIngredient().count(), own.getFuel());
		}
		SingleRecipeInput one = new SingleRecipeInput(stack.copyWithCount(1));
		addVanilla(found, Kind.CAMPFIRE, RecipeType.CAMPFIRE_COOKING, one);
		addVanilla(found, Kind.BLASTING, RecipeType.BLASTING, one);
		addVanilla(found, Kind.SMOKING, RecipeType.SMOKING, one);
		addVanilla(found, Kind.SMELTING, RecipeType.SMELTING, one);
		return found;
	}
	
	private <R extends AbstractCookingRecipe> void addVanilla(List<Cooking> found, Kind kind, RecipeType<R> type, SingleRecipeInput input) {
		for (RecipeHolder<R> holder : matchingRecipes(type, input)) {
			// Campfire recipes cost no fuel. The others cost their cooking time, clamped to zero
			// or more, so a smelting recipe with cooking time 200 needs 200 fuel.
			int fuelCost = kind == Kind.CAMPFIRE ? 0 : Math.max(0, holder.value().getCookingTime());
			addCooking(found, kind, holder.id(), holder.value(), input.item(), 1, fuelCost);
		}
	}
	
	private void addCooking(List<Cooking> found, Kind kind, ResourceLocation id, Recipe<SingleRecipeInput> recipe, ItemStack stack, int amount, int fuelCost) {
		// An ingredient count of 0 still takes one item.
		int taken = Math.max(1, amount);
		ItemStack result = recipe.assemble(new SingleRecipeInput(stack.copyWithCount(taken)), level.registryAccess());
		// Recipes whose assembled result is empty are dropped and never offered as choices.
		if (!result.isEmpty()) found.add(new Cooking(kind, id, recipe, taken, fuelCost, result));
	}
	
	@Override
	public RecipeChoices getRecipeChoices() {
		updateCooking();
		return new RecipeChoices(cachedCookings.stream()
				.map(cooking -> new RecipeChoices.Choice(cooking.result(), Kind.toId(cooking.kind())))
				.toList(), cachedChosen);
	}
	
	@Override
	public boolean chooseRecipe(ResourceLocation id) {
		updateCooking();
		for (int i = 0; i < cachedCookings.size(); i++) {
			// Delegates to the index overload so the id is stored and onRecipeChosen runs. An
			// unknown id changes nothing and returns false.
			if (cachedCookings.get(i).id().equals(id)) return chooseRecipe(i);
		}
		return false;
	}
	
	@Override
	public boolean chooseRecipe(int index) {
		updateCooking();
		if (index < 0 || index >= cachedCookings.size()) return false;
		// The id is stored rather than the index, so the choice survives a cache rebuild even if
		// the options are reordered.
		chosenRecipe = cachedCookings.get(index).id();
		onRecipeChosen();
		return true;
	}
	
	public ItemStack getResult() {
		Cooking cooking = cooking();
		return cooking == null ? ItemStack.EMPTY : cooking.result();
	}
	
	public int getAmount() {
		Cooking cooking = cooking();
		return cooking == null ? 0 : cooking.amount();
	}
	
	public int getFuelCost() {
		Cooking cooking = cooking();
		return cooking == null ? 0 : cooking.fuel();
	}
	
	@Nullable
	public Kind getKind() {
		Cooking cooking = cooking();
		return cooking == null ? null : cooking.kind();
	}
	
	private ItemStack fuelFilter() {
		return ItemSettingUpgradeItem.getSetting(getMachineUpgrades().get(FUEL_FILTER));
	}
	
	/**
	 * True when a fuel filter upgrade is installed but no item has been set on it.
	 */
	private boolean hasUnsetFilter() {
		ItemStack upgrade = getMachineUpgrades().get(FUEL_FILTER);
		return !upgrade.isEmpty() && ItemSettingUpgradeItem.getSetting(upgrade).isEmpty();
	}
	
	public boolean isAllowedFuel(ItemStack stack) {
		ItemStack filter = fuelFilter();
		// An empty filter allows any burnable item. A set filter needs the same item with the same
		// components, and the burn time must still be positive.
		return (filter.isEmpty() || ItemStack.isSameItemSameComponents(filter, stack)) && fuelValue(stack) > 0;
	}
	
	public static int fuelValue(ItemStack stack) {
		return stack.getBurnTime(RecipeType.SMELTING);
	}
	
	@Override
	@Nullable
	protected MachineProblem templateProblem() {
		// Problems reported by the parent take precedence over recipe and filter problems.
		MachineProblem empty = super.templateProblem();
		if (empty != null) return empty;
		if (cooking() == null) return MachineProblem.NO_RECIPE;
		return hasUnsetFilter() ? MachineProblem.UNSET_UPGRADE : null;
	}
	
	@Override
	protected boolean operate(ServerLevel level, ItemTransfer transfer) {
		Cooking cooking = cooking();
		if (cooking == null) return transfer.fail(MachineProblem.NO_RECIPE);
		// When the tank holds less than the recipe cost, a fuel pull is added to the transfer. It
		// takes allowed items from the fuel channel, values them by burn time up to the shortfall,
		// sends leftovers to the leftovers channel and adds the value to the tank.
		int missing = fuel.missingFor(cooking.fuel());
		if (missing > 0) {
			List<IItemHandler> fuelInputs = getChannelInventories(level, FUEL);
			List<IItemHandler> leftovers = getChannelInventories(level, FUEL_LEFTOVERS);
			transfer.pull(new ItemTransfer.Pull(fuelInputs,
					this::isAllowedFuel,
					BetterAutoSmelterBlockEntity::fuelValue,
					missing,
					MachineProblem.NO_FUEL,
					leftovers,
					fuel::add));
		}
		// The template item at the recipe amount; a recipe taking 4 inputs requests 4 of it.
		ItemStack wanted = getTemplate().getStackInSlot(0).copyWithCount(cooking.amount());
		return transfer.run(List.of(wanted), pulled -> cook(level, cooking, pulled));
	}
	
	@Nullable
	private ItemTransfer.Output cook(ServerLevel level, Cooking cooking, List<List<ItemStack>> pulled) {
		// The recipe is checked again against the item actually pulled. A mismatch or an empty
		// result returns null, so no output is produced and no fuel callback is attached.
		if (pulled.getFirst().isEmpty()) return null;
		SingleRecipeInput input = new SingleRecipeInput(pulled.getFirst().getFirst().copyWithCount(cooking.amount()));
		if (!cooking.recipe().matches(input, level)) return null;
		ItemStack result = cooking.recipe().assemble(input, level.registryAccess());
		if (result.isEmpty()) return null;
		// Fuel leaves the tank through this callback, not when the output is built.
		return new ItemTransfer.Output(List.of(result), List.of(), () -> fuel.consume(cooking.fuel()));
	}
	
	@Override
	protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
		super.saveAdditional(tag, registries);
		tag.put("fuel", fuel.save());
		// The key is written only when a recipe is chosen. On load a missing key, or a string
		// tryParse rejects, becomes null.
		if (chosenRecipe != null) tag.putString("chosen_recipe", chosenRecipe.toString());
	}
	
	@Override
	protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
		super.loadAdditional(tag, registries);
		fuel.load(tag.getCompound("fuel"));
		chosenRecipe = tag.contains("chosen_recipe") ? ResourceLocation.tryParse(tag.getString("chosen_recipe")) : null;
		// Forces the cache to rebuild against the loaded template and chosen recipe on the next
		// query.
		cookingDirty = true;
	}
	
	@Nullable
	@Override
	public AbstractContainerMenu createMenu(int containerId, @NotNull Inventory playerInventory, @NotNull Player player) {
		return new BetterAutoSmelterMenu(containerId, playerInventory, this);
	}
}
