/*
 * Runs an automatic machine block. It keeps the template grid, side and channel configuration,
 * settings, options, two upgrade inventories and a status record, and each of these marks the
 * block entity dirty when it changes. Each server tick, serverTick clears an expired failure flag,
 * mirrors the cooldown into POWERED and, in continuous redstone modes, calls attemptOperation.
 * attemptOperation checks the cooldown, calls runOperation, and records the outcome and the new
 * cooldown in status. runOperation resolves input and output faces through translocation or
 * adjacent sides, then calls the subclass operate once per Coprocessing count, each time with a
 * fresh ItemTransfer. Persistence fits the loaded template to the grid and drops overflow above
 * the block; menus read live state through two ContainerData views.
 */
package privario.bac.machine;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import privario.bac.item.CoprocessingUpgradeItem;
import privario.bac.item.MultiTranslocationUpgradeItem;
import privario.bac.item.SpeedUpgradeItem;
import privario.bac.item.StockingUpgradeItem;
import privario.bac.item.StorageLinkUpgradeItem;
import privario.bac.item.TranslocationUpgradeItem;
import privario.bac.sideconfig.SideConfiguration;
import privario.bac.sideconfig.SideMode;
import privario.bac.stock.StockReading;
import privario.bac.stock.StorageLink;
import privario.bac.upgrade.MultiTranslocation;
import privario.bac.upgrade.Translocation;
import privario.bac.upgrade.TranslocationMode;
import privario.bac.upgrade.UpgradeInventory;
import privario.bac.upgrade.UpgradeSlotType;
import privario.bac.upgrade.UpgradeStatus;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared block entity for every automatic machine.
 *
 * <p>The block entity holds the machine's template grid, side modes, settings, options and upgrades,
 * and translates them into {@link ItemTransfer} calls. The actual operations are the concrete
 * {@link #operate} implementations.</p>
 */
public abstract class AutoMachineBlockEntity extends BlockEntity implements MenuProvider {
    /** How long the failure models stay on after a failed attempt, in ticks. */
    public static final int FAILED_DISPLAY_TICKS = 10;

    /**
     * The template holds gridWidth times gridHeight slots, and fitTemplateToGrid restores that
     * size after loading.
     */
    private final int gridWidth;
    private final int gridHeight;
    /**
     * Every template slot shares the limit from getTemplateSlotLimit, and any slot change clears
     * the latched problem, fires onTemplateChanged and marks the block dirty.
     */
    private final ItemStackHandler template;
    private final SideConfiguration sideConfig = new SideConfiguration(this::setChanged);
    private final MachineSettings settings = new MachineSettings(this::setChanged);
    /**
     * The machine type fixes this set; it decides which options, channels and machine upgrade
     * slots exist and whether channel_faces and machine_upgrades are written on save.
     */
    private final MachineFeatures features;
    private final MachineOptions options;
    private final ChannelFaces channelFaces;
    private final MachineUpgradeInventory machineUpgrades;
    /**
     * The inventory asks getUpgradeLimit for each slot's cap, so the Speed slot is capped by the
     * useful count for getBaseSpeed.
     */
    private final UpgradeInventory upgrades =
            new UpgradeInventory(this::setChanged, this::getUpgradeLimit);
    /** Outcome of the machine's latest operation attempt, plus its working cooldown. */
    private final MachineStatus status = new MachineStatus(this::setChanged);

    /** Filled on load when the serialized template exceeds this machine's grid, else empty. */
    private final List<ItemStack> templateOrphans = new ArrayList<>();
    /** Game time of the latest continuous redstone attempt. */
    private long lastContinuousAttempt = -2L;
    /** Game time when the failure model should reset, or -1 when none is pending. */
    private long failedResetTime = -1L;

    /**
     * Delegates to the options constructor with an empty option list.
     */
    protected AutoMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                     int gridWidth, int gridHeight) {
        this(type, pos, state, gridWidth, gridHeight, List.of());
    }

    /**
     * Builds the feature set from the options alone via MachineFeatures.ofOptions.
     */
    protected AutoMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                     int gridWidth, int gridHeight, List<MachineOption<?>> options) {
        this(type, pos, state, gridWidth, gridHeight, MachineFeatures.ofOptions(options));
    }

    protected AutoMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                     int gridWidth, int gridHeight, MachineFeatures features) {
        super(type, pos, state);
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.features = features;
        this.options = new MachineOptions(features.options(), this::setChanged);
        this.channelFaces = new ChannelFaces(features.channels(), this::setChanged);
        // A change to a machine upgrade runs the subclass hook before setChanged, so any state the
        // hook alters is saved along with the change.
        this.machineUpgrades = new MachineUpgradeInventory(features.upgradeSlots(), () -> {
            onMachineUpgradesChanged();
            setChanged();
        });
        // The slot count is width times height, so a 3 by 3 grid gives 9 slots; getSlotLimit is
        // resolved at call time, so subclass overrides of getTemplateSlotLimit apply.
        this.template = new ItemStackHandler(gridWidth * gridHeight) {
            @Override
            public int getSlotLimit(int slot) {
                return getTemplateSlotLimit();
            }

            @Override
            protected void onContentsChanged(int slot) {
                // Any template change clears a latched problem message.
                status.clearLastProblem();
                // This runs once per changed slot, so an edit that touches several slots calls the
                // hook several times.
                onTemplateChanged();
                setChanged();
            }
        };
    }

    /**
     * Runs exactly one unit of this machine's work, operating strictly through the given transfer.
     *
     * @return true if a unit of work was done, false if there was no valid work or not enough input
     */
    protected abstract boolean operate(ServerLevel level, ItemTransfer transfer);

    // ---- Machine-specific behaviour hooks ----

    /**
     * Template problems of this machine; the default reports an entirely empty template.
     */
    @Nullable
    protected MachineProblem templateProblem() {
        // Returns null at the first non-empty slot; with zero slots the loop never runs and
        // EMPTY_TEMPLATE is reported.
        for (int i = 0; i < template.getSlots(); i++) {
            if (!template.getStackInSlot(i).isEmpty()) {
                return null;
            }
        }
        return MachineProblem.EMPTY_TEMPLATE;
    }

    /** Base ticks per operation for this machine, before Speed Upgrades. */
    protected abstract int getBaseSpeed();

    /** The actual cooldown between operation attempts, with the installed Speed Upgrades applied. */
    protected int getCooldownTicks() {
        // The Speed Upgrade count is read on every call, so changing the upgrades affects the
        // cooldown recorded by the next attempt.
        return SpeedUpgradeItem.getOperationTicks(
                getBaseSpeed(), upgrades.get(UpgradeSlotType.SPEED).getCount());
    }

    /** Hook called after the template is deserialized or changed, e.g. to reset per-recipe state. */
    protected void onTemplateChanged() {
    }

    /** Hook called after a machine upgrade slot changes. */
    protected void onMachineUpgradesChanged() {
    }

    // ---- Player-facing configuration hooks (recipe choice, on-block options) ----

    /**
     * The choices this machine exposes right now, or {@link RecipeChoices#NONE} for machines with
     * a single implicit recipe.
     */
    public RecipeChoices getRecipeChoices() {
        return RecipeChoices.NONE;
    }

    /** Selects a fixed recipe by index, where indices match {@link #getRecipeChoices()}. */
    public boolean chooseRecipe(int index) {
        // The default accepts no index and always reports false.
        return false;
    }

    /**
     * The recipes matching an input in this machine's world, with the one the recipe manager
     * picks first listed first. Empty without a level.
     */
    protected <I extends RecipeInput, R extends Recipe<I>> List<RecipeHolder<R>> matchingRecipes(
            RecipeType<R> type, I input) {
        // Without a level the result is an immutable empty list, unlike the mutable list returned
        // otherwise.
        if (level == null) {
            return List.of();
        }
        // Copied into an ArrayList because the list is reordered below.
        List<RecipeHolder<R>> matching =
            new ArrayList<>(level.getRecipeManager().getRecipesFor(type, input, level));
        // Moves the recipe the manager picks to the front so it appears once; for example [A, B,
        // C] with B picked becomes [B, A, C].
        level.getRecipeManager().getRecipeFor(type, input, level).ifPresent(current -> {
            matching.remove(current);
            matching.addFirst(current);
        });
        return matching;
    }

    /** Selects a fixed recipe by id; the default returns false for machines without recipe choices. */
    public boolean chooseRecipe(ResourceLocation id) {
        // The default rejects every id and always reports false.
        return false;
    }

    /**
     * Called after {@link #chooseRecipe} updates the choice: clears latched problems and runs the
     * same refresh as a template change.
     */
    protected void onRecipeChosen() {
        // Repeats the steps of a template slot change, so choosing a recipe refreshes the machine
        // as a template edit would.
        status.clearLastProblem();
        onTemplateChanged();
        setChanged();
    }

    // ---- Template ----

    /** Per-slot template limit; machines whose template slots have unique semantics override this. */
    protected int getTemplateSlotLimit() {
        return 99;
    }

    public ItemStackHandler getTemplate() {
        // Returns the live handler, so edits made through it fire onContentsChanged.
        return template;
    }

    /** A copy of the template contents, in slot order. */
    public List<ItemStack> getTemplateStacks() {
        // The list is new, but it holds the stacks returned by getStackInSlot; fitTemplateToGrid
        // relies on this list outliving the handler's storage across setSize.
        List<ItemStack> stacks = new ArrayList<>(template.getSlots());
        for (int i = 0; i < template.getSlots(); i++) {
            stacks.add(template.getStackInSlot(i));
        }

        return stacks;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public SideConfiguration getSideConfig() {
        return sideConfig;
    }

    public MachineSettings getSettings() {
        return settings;
    }

    /** The fixed capability set of this machine type. */
    public MachineFeatures getFeatures() {
        return features;
    }

    /** The machine's internal options. */
    public MachineOptions getOptions() {
        return options;
    }

    /** The machine's fixed IO channels. */
    public ChannelFaces getChannelFaces() {
        return channelFaces;
    }

    /** The machine upgrades that define the machine's capabilities. */
    public MachineUpgradeInventory getMachineUpgrades() {
        return machineUpgrades;
    }

    public UpgradeInventory getUpgrades() {
        return upgrades;
    }

    /** The outcome of the latest operation attempt. */
    public MachineStatus getStatus() {
        return status;
    }

    public Direction getFacing() {
        // Reads FACING from the current block state, so the block must carry that property.
        return getBlockState().getValue(AutoMachineBlock.FACING);
    }

    /** Resolves a translocation upgrade against the level; EMPTY off the server. */
    public Translocation.Result resolveUpgrade(UpgradeSlotType type) {
        // Only a server level can resolve the target; elsewhere the result is EMPTY with a null
        // anchor, so callers check the status before using the anchor.
        if (level instanceof ServerLevel serverLevel) {
            return Translocation.resolve(upgrades.get(type), serverLevel);
        }

        return new Translocation.Result(UpgradeStatus.EMPTY, null);
    }

    /** The status of the upgrade in a slot, resolving linked upgrades against the level. */
    public UpgradeStatus getUpgradeStatus(UpgradeSlotType type) {
        // An empty slot is EMPTY whatever its type; the remaining checks go by the installed
        // item's class.
        ItemStack stack = upgrades.get(type);
        if (stack.isEmpty()) {
            return UpgradeStatus.EMPTY;
        }

        if (stack.getItem() instanceof TranslocationUpgradeItem) {
            return resolveUpgrade(type).status();
        }

        // Off the server a Multi-Translocation Upgrade skips this branch and falls through to
        // ACTIVE.
        if (stack.getItem() instanceof MultiTranslocationUpgradeItem
            && level instanceof ServerLevel serverLevel) {
            return MultiTranslocation.resolve(stack, serverLevel).status();
        }

        if (stack.getItem() instanceof StorageLinkUpgradeItem) {
            return resolveStorageLink().status();
        }

        // Any other installed item, such as a Speed or Stocking Upgrade, counts as ACTIVE.
        return UpgradeStatus.ACTIVE;
    }

    /** Resolves the Storage Link Upgrade into a stock reading; EMPTY off the server. */
    public StockReading resolveStorageLink() {
        if (level instanceof ServerLevel serverLevel) {
            return StorageLink.resolve(upgrades.get(UpgradeSlotType.STORAGE_LINK), serverLevel);
        }

        return StockReading.of(UpgradeStatus.EMPTY);
    }

    /** Speed upgrades are capped at the useful count for this machine's base speed. */
    public int getUpgradeLimit(UpgradeSlotType type) {
        // For example, a Speed slot is capped at SpeedUpgradeItem.getUsefulCount(getBaseSpeed()),
        // while every other type uses its own max stack size.
        return type == UpgradeSlotType.SPEED
                ? SpeedUpgradeItem.getUsefulCount(getBaseSpeed())
                : type.getMaxStackSize();
    }

    /** The stock limit set by the installed Stocking Upgrade. */
    public int getStockLimit() {
        return StockingUpgradeItem.getStockLimit(upgrades.get(UpgradeSlotType.STOCKING));
    }

    /**
     * The inventories reachable through one channel: the faces around the machine, or around the
     * active translocation target of the channel's direction, that the channel is switched on for.
     */
    public List<IItemHandler> getChannelInventories(ServerLevel level, FaceChannel channel) {
        // By default the channel's faces surround the machine itself.
        MachineAnchor anchor = new MachineAnchor(level, worldPosition, getFacing());
        // PULL channels follow the pull translocation slot; every other direction follows the push
        // slot.
        UpgradeSlotType slot = channel.direction() == TranslocationMode.PULL
                ? UpgradeSlotType.TRANSLOCATION_PULL
                : UpgradeSlotType.TRANSLOCATION_PUSH;
        Translocation.Result translocation = resolveUpgrade(slot);
        // An empty or broken translocation keeps the machine's own anchor here, whereas facesFor
        // returns null when the upgrade has a problem.
        if (translocation.status() == UpgradeStatus.ACTIVE && translocation.anchor() != null) {
            anchor = translocation.anchor();
        }
        // The faces are filtered by the channel's per-side switches, not by the side
        // configuration.
        return ItemTransfer.facesAround(anchor, side -> channelFaces.isOn(channel, side)).stream()
                .map(InventoryFace::handler).toList();
    }

    /**
     * The current problem, or null: template problems first, then any upgrade with a problem status.
     */
    @Nullable
    public MachineProblem findProblem() {
        // Template problems take priority over upgrade problems.
        MachineProblem templateProblem = templateProblem();
        if (templateProblem != null) {
            return templateProblem;
        }
        // Checks slots in enum order and returns the first problem; each check may resolve linked
        // upgrades against the level.
        for (UpgradeSlotType type : UpgradeSlotType.values()) {
            // Every problem status of an upgrade is reported as the same broken-upgrade message.
            if (getUpgradeStatus(type).isProblem()) {
                return MachineProblem.BROKEN_UPGRADE;
            }
        }
        return null;
    }

    /**
     * The state flags the menu mirrors from the server:
     * index 0 - ticks left on the working cooldown,
     * index 1 - the cooldown's total length, so the working indicator can draw progress,
     * index 2 - the {@link MachineProblem#toId} of the current {@linkplain #findProblem() problem},
     *           or else of the latest attempt's problem,
     * index 3 - whether the machine is triggered.
     */
    public ContainerData getStatusData() {
        // Every get recomputes its value from the block entity; nothing is cached.
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    // Without a level the remaining cooldown reads as 0.
                    case MachineStatus.DATA_COOLDOWN_LEFT -> level == null ? 0 : status.getCooldownLeft(level.getGameTime());
                    case MachineStatus.DATA_COOLDOWN_TOTAL -> status.getCooldownTotal();
                    case MachineStatus.DATA_PROBLEM -> {
                        // A live problem overrides the latched one; for example an empty template
                        // shows EMPTY_TEMPLATE even if the last attempt failed differently.
                        MachineProblem problem = findProblem();
                        yield MachineProblem.toId(problem != null
                                ? problem : status.getLastProblem());
                    }
                    // The TRIGGERED flag is sent as 1 or 0.
                    case MachineStatus.DATA_SIGNAL -> getBlockState().getValue(AutoMachineBlock.TRIGGERED) ? 1 : 0;
                    default -> 0;
                };
            }

            // Writes are ignored because every value is derived.
            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return MachineStatus.DATA_COUNT;
            }
        };
    }

    /** One status per {@link UpgradeSlotType}, mirrored as its ordinal, in enum order. */
    public ContainerData getUpgradeStatusData() {
        // Sends each status as its ordinal, so the reader must decode it with the same
        // UpgradeStatus order.
        return new ContainerData() {
            @Override
            public int get(int index) {
                return getUpgradeStatus(UpgradeSlotType.byIndex(index)).ordinal();
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return UpgradeSlotType.COUNT;
            }
        };
    }

    /**
     * The per-tick machine loop: resets the failure flag, syncs the working flag, and in continuous
     * redstone modes attempts an operation at most every 2 ticks while not cooling down.
     */
    public static void serverTick(Level level, BlockState state, AutoMachineBlockEntity blockEntity) {
        // Handles the failure flag before any new attempt, so an attempt this tick can set FAILED
        // again with a fresh deadline.
        blockEntity.tickFailedState(state, level.getGameTime());
        // POWERED follows the cooldown on every tick, so it drops as soon as the cooldown ends,
        // even without an attempt.
        boolean coolingDown = blockEntity.isCoolingDown();
        blockEntity.setStateFlag(AutoMachineBlock.POWERED, coolingDown);

        RedstoneMode mode = blockEntity.settings.getRedstoneMode();
        // Attempts need a continuous mode, a mode that agrees with the TRIGGERED flag, and no
        // running cooldown.
        if (mode.isContinuous()
                && mode.shouldRunContinuously(state.getValue(AutoMachineBlock.TRIGGERED))
                && !coolingDown) {
            long now = level.getGameTime();
            // Allows an attempt at most every 2 ticks; the starting value of -2 lets the first one
            // pass at game time 0, since 0 - (-2) = 2.
            if (now - blockEntity.lastContinuousAttempt >= RedstoneMode.CONTINUOUS_INTERVAL) {
                blockEntity.lastContinuousAttempt = now;
                blockEntity.attemptOperation();
            }
        }
    }

    public boolean isCoolingDown() {
        // Without a level the machine never counts as cooling down.
        return level != null && status.isCoolingDown(level.getGameTime());
    }

    /**
     * The per-attempt machine driver: the cooldown gate, the attempt itself, cooldown tracking,
     * and failed-state signalling.
     *
     * @return true if the attempt had no problem
     */
    public boolean attemptOperation() {
        // Off the server, or during a cooldown, the attempt is refused without touching status.
        if (!(level instanceof ServerLevel serverLevel) || isCoolingDown()) {
            return false;
        }

        MachineProblem problem = runOperation(serverLevel);
        long now = level.getGameTime();
        // Status records the problem, or null, with the current game time and the cooldown
        // computed now.
        status.finishAttempt(now, problem, getCooldownTicks());
        // Every problem lights the FAILED flag, a stocked product included, and makes the attempt
        // return false.
        boolean failed = problem != null;
        // A failure at game time 100 schedules the reset for 110; any other outcome cancels a
        // pending reset.
        failedResetTime = failed ? now + FAILED_DISPLAY_TICKS : -1L;
        setStateFlag(AutoMachineBlock.FAILED, failed);
        // Refreshed after finishAttempt so POWERED shows the new cooldown in this tick, not the
        // next one.
        setStateFlag(AutoMachineBlock.POWERED, isCoolingDown());
        return problem == null;
    }

    /** Clears the FAILED flag once its display window has elapsed. */
    private void tickFailedState(BlockState state, long now) {
        // Nothing to do while FAILED is off.
        if (!state.getValue(AutoMachineBlock.FAILED)) {
            return;
        }

        // FAILED can be on with no deadline, because failedResetTime is not saved while the block
        // state is; such a flag gets a fresh 10-tick window.
        if (failedResetTime < 0) {
            failedResetTime = now + FAILED_DISPLAY_TICKS;
        } else if (now >= failedResetTime) {
            failedResetTime = -1;
            setStateFlag(AutoMachineBlock.FAILED, false);
        }
    }

    private void setStateFlag(BooleanProperty property, boolean value) {
        BlockState state = getBlockState();
        // Writes only on a change, so the per-tick POWERED sync does not update the block every
        // tick; UPDATE_CLIENTS sends the new state to clients.
        if (level != null && state.getValue(property) != value) {
            level.setBlock(worldPosition, state.setValue(property, value), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Builds the per-operation transfer from upgrades and side config and runs the operations.
     */
    @Nullable
    private MachineProblem runOperation(ServerLevel serverLevel) {
        // Checked again here so an attempt never runs with a template problem, whatever
        // findProblem reported.
        MachineProblem templateProblem = templateProblem();
        if (templateProblem != null) {
            return templateProblem;
        }

        MachineAnchor self = new MachineAnchor(serverLevel, worldPosition, getFacing());
        // Inputs come from the pull translocation slot and sides that allow input; outputs come
        // from the push slot and sides that allow output.
        List<InventoryFace> inputs = facesFor(UpgradeSlotType.TRANSLOCATION_PULL, self,
                SideMode::canInput);
        List<InventoryFace> outputs = facesFor(UpgradeSlotType.TRANSLOCATION_PUSH, self,
                SideMode::canOutput);
        // A null face list means that direction's translocation upgrade has a problem.
        if (inputs == null || outputs == null) {
            return MachineProblem.BROKEN_UPGRADE;
        }

        // A broken Storage Link Upgrade blocks the whole attempt; otherwise its counter is shared
        // by every transfer below.
        StockReading storageLink = resolveStorageLink();
        if (storageLink.status().isProblem()) {
            return MachineProblem.BROKEN_UPGRADE;
        }

        // Coprocessing runs several operations per attempt, each with a fresh transfer.
        int operations = CoprocessingUpgradeItem.getOperations(upgrades.get(UpgradeSlotType.COPROCESSING));
        // The stock limit is read once and shared by every operation in this attempt.
        int stockLimit = getStockLimit();
        for (int i = 0; i < operations; i++) {
            // Each operation gets a new transfer, so one operation's recorded problem does not
            // carry into the next; the face lists are reused.
            ItemTransfer transfer = new ItemTransfer(serverLevel, worldPosition, inputs, outputs,
                    settings, stockLimit, storageLink.counter());
            if (!operate(serverLevel, transfer)) {
                // Earlier operations' results stand; only a failed first operation is a problem.
                if (i > 0) {
                    return null;
                }
                // With Coprocessing 3, if operations 1 and 2 succeed and 3 fails, the attempt
                // returns null; a failing first operation returns the transfer's problem, or
                // CANNOT_PROCESS when it recorded none.
                return transfer.getProblem() != null ? transfer.getProblem() : MachineProblem.CANNOT_PROCESS;
            }
        }
        // Reached when every operation succeeds, or when the operation count is zero.
        return null;
    }

    /**
     * The faces used for one direction: the translocated inventories when that upgrade is installed
     * and active, otherwise the adjacent faces allowed by the side config; null when the upgrade
     * has a problem.
     */
    @Nullable
    private List<InventoryFace> facesFor(UpgradeSlotType type, MachineAnchor self,
                                         Predicate<SideMode> filter) {
        ItemStack upgrade = upgrades.get(type);
        // A Multi-Translocation Upgrade is checked by item class first; its own resolved faces are
        // used, without the side configuration or filter.
        if (upgrade.getItem() instanceof MultiTranslocationUpgradeItem) {
            MultiTranslocation.Result result = MultiTranslocation.resolve(upgrade, self.level());
            return result.status().isProblem() ? null : result.faces();
        }

        // Outside a server level this resolves as EMPTY, though runOperation only calls it with
        // one.
        Translocation.Result result = resolveUpgrade(type);
        return switch (result.status()) {
            // With no translocation installed, the adjacent faces are filtered by the side
            // configuration.
            case EMPTY -> ItemTransfer.facesAround(self, sideConfig, filter);
            case ACTIVE -> ItemTransfer.facesAround(result.anchor(), sideConfig, filter);
            // Any other status yields null, which runOperation reports as BROKEN_UPGRADE.
            default -> null;
        };
    }

    // ---- Persistence & menu ----

    /** Drops every stored item; called before the block is removed from the world. */
    public void dropContents() {
        // Without a level there is nowhere to drop, so nothing happens.
        if (level == null) {
            return;
        }

        // Drops template stacks first, then upgrades, then machine upgrades, all at the block's
        // position.
        for (int i = 0; i < template.getSlots(); i++) {
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                    template.getStackInSlot(i));
        }

        for (int i = 0; i < upgrades.getSlots(); i++) {
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                    upgrades.getStackInSlot(i));
        }

        for (int i = 0; i < machineUpgrades.getSlots(); i++) {
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                    machineUpgrades.getStackInSlot(i));
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Drop items that no longer fit after loading (upgrades, machine upgrades, template)
        // above the block.
        if (level != null && !level.isClientSide) {
            // Orphans from both upgrade inventories and the template are gathered into one list.
            List<ItemStack> orphans = new ArrayList<>(upgrades.takeOrphans());
            orphans.addAll(machineUpgrades.takeOrphans());
            orphans.addAll(templateOrphans);
            templateOrphans.clear();
            for (ItemStack orphan : orphans) {
                // Dropped one block above the machine.
                Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY() + 1,
                        worldPosition.getZ(), orphan);
            }
            // The saved data still holds the dropped items, so it is saved again without them.
            if (!orphans.isEmpty()) setChanged();
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // The template is stored under the key "inventory".
        tag.put("inventory", template.serializeNBT(registries));
        tag.put("side_config", sideConfig.save());
        tag.put("crafting_settings", settings.save());
        tag.put("machine_options", options.save());
        tag.put("upgrades", upgrades.serializeNBT(registries));
        // channel_faces is written only when the machine type has channels.
        if (!features.channels().isEmpty()) {
            tag.put("channel_faces", channelFaces.save());
        }
        if (!features.upgradeSlots().isEmpty()) {
            tag.put("machine_upgrades", machineUpgrades.serializeNBT(registries));
        }
        // Status is saved only with a level, because it saves relative to the current game time.
        if (level != null) {
            tag.put("status", status.save(level.getGameTime()));
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // deserializeNBT resizes the handler to the serialized size, so the template is fitted
        // back to this machine's grid afterwards.
        template.deserializeNBT(registries, tag.getCompound("inventory"));
        fitTemplateToGrid();
        sideConfig.load(tag.getCompound("side_config"));
        settings.load(tag.getCompound("crafting_settings"));
        options.load(tag.getCompound("machine_options"));
        upgrades.deserializeNBT(registries, tag.getCompound("upgrades"));
        // A missing channel_faces key reads as an empty compound.
        channelFaces.load(tag.getCompound("channel_faces"));
        // Without the machine_upgrades key, the inventory keeps its constructed contents.
        if (tag.contains("machine_upgrades")) {
            machineUpgrades.deserializeNBT(registries, tag.getCompound("machine_upgrades"));
        }

        // Status is loaded after fitTemplateToGrid, whose setStackInSlot calls clear the last
        // problem through onContentsChanged; loading it earlier would lose the saved problem.
        status.load(tag.getCompound("status"));
        // Runs after every part has loaded, so the hook sees the final template, options and
        // upgrades.
        onTemplateChanged();
    }

    /** Fits a deserialized template to this machine's grid size, queuing any overflow for drops. */
    private void fitTemplateToGrid() {
        int size = gridWidth * gridHeight;
        // A template already at grid size is left untouched.
        if (template.getSlots() == size) {
            return;
        }

        // Takes a snapshot first, because setSize replaces the handler's storage.
        List<ItemStack> loaded = getTemplateStacks();
        template.setSize(size);
        // Loading 9 saved slots into a 2 by 2 grid keeps slots 0 to 3 and queues non-empty slots 4
        // to 8; loading 4 slots into 9 leaves slots 4 to 8 empty.
        for (int i = 0; i < loaded.size(); i++) {
            if (i < size) {
                template.setStackInSlot(i, loaded.get(i));
            } else if (!loaded.get(i).isEmpty()) {
                templateOrphans.add(loaded.get(i));
            }
        }
    }

    /**
     * Menu opening data: the position, the grid dimensions, and the per-type upgrade limits.
     */
    public void writeMenuData(RegistryFriendlyByteBuf buffer) {
        // The reader must consume the same order: position, width, height, then one limit per
        // UpgradeSlotType in enum order.
        buffer.writeBlockPos(worldPosition);
        buffer.writeVarInt(gridWidth);
        buffer.writeVarInt(gridHeight);
        for (UpgradeSlotType type : UpgradeSlotType.values()) {
            buffer.writeVarInt(getUpgradeLimit(type));
        }
    }

    @NotNull
    @Override
    public Component getDisplayName() {
        // The title key joins "container" with the block's registry id, so a block registered as
        // example:press gives container.example.press.
        return Component.translatable(Util.makeDescriptionId(
                "container", BuiltInRegistries.BLOCK.getKey(getBlockState().getBlock())));
    }
}
