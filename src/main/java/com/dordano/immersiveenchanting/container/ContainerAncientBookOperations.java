/*
 * Server and client container for a table tied to one block, holding one source slot, four
 * auxiliary slots and one output slot ahead of the player's inventory. On the server, the six
 * table slots come from a tile entity's storage capability when persistence is configured;
 * otherwise they live in a temporary inventory whose contents are dropped when the container
 * closes. Mode, last result code and the operations-enabled flag travel to the client as
 * progress-bar values 0 to 2. On the server, each change-detection pass also compares a saved
 * signature of inputs, player state, config and loader generations, and resends the
 * replication-cost and transmutation-route snapshots when it differs. The execute methods hand the
 * container to AncientBookOperationService, which reads and writes the slots through the public
 * accessors, and then run a sync pass straight away.
 */
package com.dordano.immersiveenchanting.container;

import com.dordano.immersiveenchanting.capability.AncientBookOperationsStorageCapability;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.network.ImmersiveEnchantingNetwork;
import com.dordano.immersiveenchanting.network.ReplicationCostSnapshotMessage;
import com.dordano.immersiveenchanting.network.TransmutationRouteSnapshotMessage;
import com.dordano.immersiveenchanting.recipe.MendingPolicy;
import com.dordano.immersiveenchanting.recipe.RecipeIngredient;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookOperationExperiencePolicy;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookOperationResult;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookOperationService;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookReplicationCost;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookReplicationCostLoader;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookTransmutationLoader;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookTransmutationRecipe;
import com.dordano.immersiveenchanting.tile.AncientBookOperationsStorage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class ContainerAncientBookOperations extends Container {
    /**
     * Container slot indices 0 to 5 equal the table inventory's own indices, so the same constants
     * address both; player slots start at INTERNAL_SLOT_COUNT.
     */
    public static final int SOURCE_SLOT = 0;
    public static final int AUX_SLOT_0 = 1;
    public static final int AUX_SLOT_COUNT = 4;
    public static final int OUTPUT_SLOT = 5;
    public static final int INTERNAL_SLOT_COUNT = 6;
    /**
     * GUI pixel positions; auxiliary slots run left to right AUX_SLOT_SPACING apart, so auxiliary
     * slot 3 sits at x = 124 + 3 * 18 = 178.
     */
    public static final int SOURCE_SLOT_X = 24;
    public static final int SOURCE_SLOT_Y = 32;
    public static final int AUX_SLOT_X = 124;
    public static final int AUX_SLOT_Y = 32;
    public static final int AUX_SLOT_SPACING = 18;
    public static final int OUTPUT_SLOT_X = 278;
    public static final int OUTPUT_SLOT_Y = 32;

    /**
     * setMode maps any value other than MODE_TRANSMUTATION to MODE_REPLICATION, so only these two
     * values are ever stored locally.
     */
    public static final int MODE_REPLICATION = 0;
    public static final int MODE_TRANSMUTATION = 1;

    private final World world;
    private final BlockPos pos;
    private final EntityPlayer player;
    private final IInventory tableInventory;
    /**
     * Chosen once in the constructor; decides whether closing the container keeps the items in
     * storage or drops them at the player.
     */
    private final boolean usingPersistentStorage;
    /**
     * Only stored and returned through its accessors; this class never reads it itself.
     */
    private boolean transactionInProgress;
    private int mode = MODE_REPLICATION;
    /**
     * On the client this is overwritten by progress bar 1, so it mirrors the server's last result.
     */
    private int lastResultCode = AncientBookOperationResult.SUCCESS.code;
    /**
     * Start at -1, which neither mode nor the 0/1 enabled flag can equal, so the first sync pass
     * always sends those two values.
     */
    private int lastSyncedMode = -1;
    private int lastSyncedResultCode = -1;
    private int lastSyncedOperationsEnabled = -1;
    /**
     * Snapshot signature: copies of the slot contents and state taken at the last snapshot send,
     * compared by snapshotSignatureChanged.
     */
    private ItemStack lastSource = ItemStack.field_190927_a;
    private final ItemStack[] lastAux = new ItemStack[AUX_SLOT_COUNT];
    private boolean lastOutputEmpty = true;
    private int lastExperienceLevel = -1;
    private boolean lastCreative;
    private boolean lastOperationsEnabled;
    private boolean lastMendingEnabled;
    private boolean lastOperationExperienceLevelsRequired;
    private int lastTransmutationGeneration = -1;
    private int lastReplicationGeneration = -1;

    /**
     * Player inventory rows start at y = 84 + 158 = 242, and the hotbar follows three 18-pixel
     * rows lower, at y = 296.
     */
    private static final int PLAYER_INVENTORY_Y = 84 + 158;
    private static final int HOTBAR_Y = PLAYER_INVENTORY_Y
            + 3 * 18;

    public ContainerAncientBookOperations(InventoryPlayer playerInventory, World world, BlockPos pos) {
        this.world = world;
        this.pos = pos;
        this.player = playerInventory.field_70458_d;
        // Filled with empty stacks so the signature comparison never meets a null entry.
        for (int i = 0; i < lastAux.length; i++) {
            lastAux[i] = ItemStack.field_190927_a;
        }

        // Null on the client, when persistence is off, or when the tile entity lacks the
        // capability; in those cases a fresh six-slot inventory is used.
        AncientBookOperationsStorage persistentStorage = resolvePersistentStorage(world, pos);
        if (persistentStorage != null) {
            this.tableInventory = persistentStorage;
            this.usingPersistentStorage = true;
        } else {
            this.tableInventory = new InventoryBasic("Ancient Book Operations", false, INTERNAL_SLOT_COUNT);
            this.usingPersistentStorage = false;
        }

        // 0. Source slot
        this.func_75146_a(new SlotAncientBookOperationSource(this.tableInventory, SOURCE_SLOT, SOURCE_SLOT_X, SOURCE_SLOT_Y));

        // 1 through 4. Auxiliary slots.
        for (int auxIndex = 0; auxIndex < AUX_SLOT_COUNT; auxIndex++) {
            int x = AUX_SLOT_X + auxIndex * AUX_SLOT_SPACING;
            // Auxiliary slots take any non-empty stack; what counts as a valid ingredient is
            // decided later by the operation service.
            this.func_75146_a(new Slot(this.tableInventory, AUX_SLOT_0 + auxIndex, x, AUX_SLOT_Y) {
                @Override
                public boolean func_75214_a(ItemStack stack) {
                    return !stack.func_190926_b();
                }
            });
        }

        // 5. Output slot.
        this.func_75146_a(new Slot(this.tableInventory, OUTPUT_SLOT, OUTPUT_SLOT_X, OUTPUT_SLOT_Y) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                // Nothing can be placed here by hand; only putOutputStack fills the output.
                return false;
            }
        });

        // Added after the six table slots, so container indices 6 to 32 are the main inventory and
        // 33 to 41 the hotbar.
        this.addPlayerInventory(playerInventory);

        // Server only: the mending policy and the first snapshot are sent before the signature is
        // seeded, so the next sync pass resends only if something has changed since.
        if (!world.field_72995_K && this.player instanceof EntityPlayerMP) {
            ImmersiveEnchantingNetwork.sendMendingPolicyTo((EntityPlayerMP)this.player);
            sendSnapshotTo((EntityPlayerMP)this.player);
            seedSnapshotSignature();
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // The container stays open only while the block at pos is still that specific block and
        // the player is within 64 squared distance, that is 8 blocks, of its centre.
        if (world.func_180495_p(pos).func_177230_c() != Blocks.field_150381_bn) {
            return false;
        }
        return player.func_70092_e((double)pos.func_177958_n() + 0.5, (double)pos.func_177956_o() + 0.5, (double)pos.func_177952_p() + 0.5) <= 64.0;
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();

        final boolean operationsEnabled = ImmersiveEnchantingBackportConfig.enableAncientBookOperations();

        // Each listener gets a value only when it differs from the last one sent; the last-sent
        // values are shared by all listeners, not kept per listener.
        for (IContainerListener listener : this.field_75149_d) {
            if (lastSyncedMode != mode) {
                listener.func_71112_a(this, 0, mode);
            }
            if (lastSyncedResultCode != lastResultCode) {
                listener.func_71112_a(this, 1, lastResultCode);
            }
            if (lastSyncedOperationsEnabled != (operationsEnabled ? 1 : 0)) {
                listener.func_71112_a(this, 2, operationsEnabled ? 1 : 0);
            }
        }

        // Updated after the loop so every listener in this pass sees the same changes.
        lastSyncedMode = mode;
        lastSyncedResultCode = lastResultCode;
        lastSyncedOperationsEnabled = operationsEnabled ? 1 : 0;

        // Server only; after a resend the signature is reseeded, so one change causes one resend.
        if (!world.field_72995_K && snapshotSignatureChanged()) {
            resyncSnapshots();
            seedSnapshotSignature();
        }
    }

    @Override
    public void func_75137_b(int id, int data) {
        // Id 2 is accepted here but not stored in this class; any other unknown id goes to the
        // superclass.
        if (id == 0) {
            mode = data;
        } else if (id == 1) {
            lastResultCode = data;
        } else if (id != 2) {
            super.func_75137_b(id, data);
        }
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        ItemStack result = ItemStack.field_190927_a;
        Slot slot = this.field_75151_b.get(index);
        if (slot != null && slot.func_75216_d()) {
            ItemStack stack = slot.func_75211_c();
            result = stack.func_77946_l();

            // Table slots, output included, move into the player slots, filling from the end of
            // the list, that is the hotbar first.
            if (index == OUTPUT_SLOT) {
                if (!this.func_75135_a(stack, INTERNAL_SLOT_COUNT, this.field_75151_b.size(), true)) {
                    return ItemStack.field_190927_a;
                }
            } else if (index < INTERNAL_SLOT_COUNT) {
                if (!this.func_75135_a(stack, INTERNAL_SLOT_COUNT, this.field_75151_b.size(), true)) {
                    return ItemStack.field_190927_a;
                }
            } else if (AncientBookHelper.isAncientBook(stack)) {
                if (!this.func_75135_a(stack, SOURCE_SLOT, SOURCE_SLOT + 1, false)
                        && !this.func_75135_a(stack, AUX_SLOT_0, AUX_SLOT_0 + AUX_SLOT_COUNT, false)) {
                    return ItemStack.field_190927_a;
                }
            } else if (!this.func_75135_a(stack, AUX_SLOT_0, AUX_SLOT_0 + AUX_SLOT_COUNT, false)) {
                return ItemStack.field_190927_a;
            }

            // The merge calls shrink the stack in place, so an emptied stack is replaced with the
            // empty constant; otherwise the slot is told it changed.
            if (stack.func_190926_b()) {
                slot.func_75215_d(ItemStack.field_190927_a);
            } else {
                slot.func_75218_e();
            }
        }
        // Returns a copy of the stack as it was before moving, or empty when nothing could move,
        // which tells the caller to stop repeating the shift-click.
        return result;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        // Slot handling is server-side only; the client copy of the container touches no items.
        if (world.field_72995_K) {
            return;
        }
        // Persistent storage keeps its items in the block; it is only marked dirty so the change
        // is saved.
        if (usingPersistentStorage) {
            tableInventory.func_70296_d();
            return;
        }
        // The temporary inventory disappears with the container, so each non-empty stack is
        // removed and dropped at the player.
        for (int slot = 0; slot < tableInventory.func_70302_i_(); slot++) {
            ItemStack stack = tableInventory.func_70304_b(slot);
            if (!stack.func_190926_b()) {
                player.func_71019_a(stack, false);
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode == MODE_TRANSMUTATION ? MODE_TRANSMUTATION : MODE_REPLICATION;
    }

    public int getMode() {
        return mode;
    }

    public int getLastResultCode() {
        return lastResultCode;
    }

    /**
     * Stores the service's result code and runs a sync pass at once, so the client gets the new
     * code and any changed snapshot without waiting for the next tick.
     */
    public void executeReplication() {
        lastResultCode = AncientBookOperationService.executeReplication(this, player).code;
        func_75142_b();
    }

    public void executeTransmutation(String recipeId) {
        lastResultCode = AncientBookOperationService.executeTransmutation(this, player, recipeId).code;
        func_75142_b();
    }

    public World getWorld() {
        return world;
    }

    public BlockPos getTablePos() {
        return pos;
    }

    /**
     * The accessors below are how the operation service reads and changes the table slots without
     * knowing about its inventory.
     */
    public ItemStack getSourceStack() {
        return tableInventory.func_70301_a(SOURCE_SLOT);
    }

    public List<ItemStack> getAuxiliaryStacks() {
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = AUX_SLOT_0; slot < AUX_SLOT_0 + AUX_SLOT_COUNT; slot++) {
            stacks.add(tableInventory.func_70301_a(slot));
        }
        return stacks;
    }

    public boolean isOutputEmpty() {
        return tableInventory.func_70301_a(OUTPUT_SLOT).func_190926_b();
    }

    public void consumeSourceStack() {
        tableInventory.func_70299_a(SOURCE_SLOT, ItemStack.field_190927_a);
    }

    public void putOutputStack(ItemStack output) {
        tableInventory.func_70299_a(OUTPUT_SLOT, output);
    }

    /**
     * Replaces stacks that report empty, such as ones shrunk to zero, with the shared empty
     * constant.
     */
    public void clearEmptyAuxiliarySlots() {
        for (int slot = AUX_SLOT_0; slot < AUX_SLOT_0 + AUX_SLOT_COUNT; slot++) {
            if (tableInventory.func_70301_a(slot).func_190926_b()) {
                tableInventory.func_70299_a(slot, ItemStack.field_190927_a);
            }
        }
    }

    public void markOperationsDirty() {
        tableInventory.func_70296_d();
    }

    public boolean isTransactionInProgress() {
        return transactionInProgress;
    }

    public void setTransactionInProgress(boolean transactionInProgress) {
        this.transactionInProgress = transactionInProgress;
    }

    /**
     * Public so callers can force a resend; only listeners that are server-side players can
     * receive the network messages.
     */
    public void resyncSnapshots() {
        if (world.field_72995_K) {
            return;
        }
        for (IContainerListener listener : this.field_75149_d) {
            if (listener instanceof EntityPlayerMP) {
                sendSnapshotTo((EntityPlayerMP)listener);
            }
        }
    }


    /**
     * Builds two messages from the current slot contents: a replication-cost snapshot with a
     * preview result, and the list of transmutation routes for the source book with a preview
     * result for each.
     */
    private void sendSnapshotTo(EntityPlayerMP target) {
        if (target == null) {
            return;
        }

        ItemStack source = getSourceStack();
        List<ItemStack> aux = getAuxiliaryStacks();
        boolean outputEmpty = isOutputEmpty();

        AncientBookReplicationCost replicationCost = AncientBookReplicationCostLoader.getCurrent();
        boolean experienceLevelsRequired = AncientBookOperationExperiencePolicy.isExperienceLevelRequirementEnabled();

        AncientBookOperationService.OperationPreview replicationPreview = AncientBookOperationService.previewReplication(
                player,
                source,
                aux,
                outputEmpty
        );

        // A missing cost entry is sent as 0 experience levels.
        ReplicationCostSnapshotMessage replicationSnapshot = new ReplicationCostSnapshotMessage(
                replicationCost.enabled,
                replicationCost.allowReplicatedSources,
                replicationCost.cost == null ? 0 : replicationCost.cost.xpLevels,
                experienceLevelsRequired,
                describeIngredients(replicationCost.ingredients),
                describeRawIngredients(replicationCost.ingredients),
                replicationPreview.result.code
        );

        ImmersiveEnchantingNetwork.sendReplicationSnapshotTo(target, replicationSnapshot);

        // When operations are disabled in config the status is OPERATIONS_DISABLED without asking
        // the service, and no routes are listed.
        AncientBookOperationResult sourceStatus = ImmersiveEnchantingBackportConfig.enableAncientBookOperations()
                ? AncientBookOperationService.sourceStatus(source)
                : AncientBookOperationResult.OPERATIONS_DISABLED;

        List<TransmutationRouteSnapshotMessage.RouteEntry> entries = new ArrayList<>();
        if (sourceStatus == AncientBookOperationResult.SUCCESS) {
            // Routes are looked up only from the first enchantment id stored on the source book.
            ResourceLocation sourceId = AncientBookHelper.getTomeEnchantments(source).get(0);
            for (AncientBookTransmutationRecipe recipe : AncientBookTransmutationLoader.getRoutesFrom(sourceId)) {
                if (!isVisibleRoute(recipe)) {
                    continue;
                }
                // Each route is previewed with its own recipe id against the same slot contents,
                // so every entry carries the result the player would get now.
                AncientBookOperationService.OperationPreview preview = AncientBookOperationService.previewTransmutation(
                        player,
                        world,
                        pos,
                        source,
                        aux,
                        outputEmpty,
                        recipe.recipeId
                );
                TransmutationRouteSnapshotMessage.RouteEntry entry = new TransmutationRouteSnapshotMessage.RouteEntry();
                entry.recipeId = recipe.recipeId;
                entry.destination = recipe.destination;
                // A null display name is sent as an empty string.
                entry.displayName = recipe.displayName == null ? "" : recipe.displayName;
                entry.xpLevels = recipe.cost == null ? 0 : recipe.cost.xpLevels;
                entry.experienceLevelsRequired = experienceLevelsRequired;
                entry.ingredientsText = describeIngredients(recipe.ingredients);
                entry.ingredientsDebugText = describeRawIngredients(recipe.ingredients);
                entry.resultCode = preview.result.code;
                entries.add(entry);
            }
        }

        // Sent on every call, with an empty route list whenever the source status is not SUCCESS.
        ImmersiveEnchantingNetwork.sendTransmutationSnapshotTo(target, new TransmutationRouteSnapshotMessage(sourceStatus.code, entries));
    }

    /**
     * Null recipes are hidden, and routes whose destination counts as mending are hidden while
     * mending is disabled; a destination that does not parse is passed to the mending check as
     * null.
     */
    private boolean isVisibleRoute(AncientBookTransmutationRecipe recipe) {
        if (recipe == null) {
            return false;
        }

        ResourceLocation destination = parseResourceLocation(recipe.destination);
        return !MendingPolicy.isMending(destination) || MendingPolicy.isMendingEnabled();
    }

    /**
     * Trims the text first; null, blank or text the ResourceLocation constructor rejects with a
     * runtime exception all give null.
     */
    private static ResourceLocation parseResourceLocation(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return new ResourceLocation(value.trim());
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Storage only exists on the server, with persistence enabled, and when the tile entity at pos
     * exposes the capability.
     */
    private static AncientBookOperationsStorage resolvePersistentStorage(World world, BlockPos pos) {
        if (world.field_72995_K || !ImmersiveEnchantingBackportConfig.persistReplicationTransmutationItems()) {
            return null;
        }
        TileEntity tileEntity = world.func_175625_s(pos);
        if (tileEntity == null || !tileEntity.hasCapability(AncientBookOperationsStorageCapability.STORAGE, null)) {
            return null;
        }
        return tileEntity.getCapability(AncientBookOperationsStorageCapability.STORAGE, null);
    }

    /**
     * Main inventory slots use player inventory indices 9 to 35, row by row, and the hotbar uses 0
     * to 8; for example row 1, column 2 is index 2 + 9 + 9 = 20 at x = 44, y = 260.
     */
    private void addPlayerInventory(InventoryPlayer playerInventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.func_75146_a(new Slot(playerInventory, col, 8 + col * 18, HOTBAR_Y));
        }
    }

    /**
     * Returns false on a null player or the client; with persistent storage the items stay in the
     * block, and the storage is only marked dirty before returning true.
     */
    public boolean returnInternalStacksToPlayerInventory(EntityPlayer player) {
        if (player == null) {
            return false;
        }
        if (world.field_72995_K) {
            return false;
        }
        if (usingPersistentStorage) {
            tableInventory.func_70296_d();
            return true;
        }

        // If the output holds a stack the player may not take, nothing is moved and false is
        // returned, so the table is either fully emptied or left untouched.
        Slot outputSlot = this.func_75139_a(OUTPUT_SLOT);
        if (outputSlot != null && outputSlot.func_75216_d() && !outputSlot.func_82869_a(player)) {
            return false;
        }

        boolean mutated = false;
        // Every table slot, the output included, is emptied; what does not fit in the main
        // inventory is dropped at the player.
        for (int slot = 0; slot < INTERNAL_SLOT_COUNT; slot++) {
            ItemStack stack = tableInventory.func_70304_b(slot);
            if (!stack.func_190926_b()) {
                mutated = true;
                ItemStack remainder = insertIntoMainInventory(stack, player.field_71071_by);
                if (!remainder.func_190926_b()) {
                    player.func_71019_a(remainder, false);
                }
            }
        }

        // Both inventories are marked dirty only when at least one stack actually moved.
        if (mutated) {
            player.field_71071_by.func_70296_d();
            tableInventory.func_70296_d();
        }
        return true;
    }

    /**
     * Two passes over the main inventory: the first tops up matching stacks, the second fills
     * empty slots. For example, 20 items offered with a 60-item matching stack and a limit of 64
     * move 4 there and put 16 in the first empty slot. The incoming stack is shrunk in place, and
     * the leftover is returned, or the empty constant when everything fit.
     */
    private ItemStack insertIntoMainInventory(ItemStack stack, InventoryPlayer inventory) {
        if (stack.func_190926_b()) {
            return ItemStack.field_190927_a;
        }

        for (int slot = 0; slot < inventory.field_70462_a.size() && !stack.func_190926_b(); slot++) {
            ItemStack existing = inventory.field_70462_a.get(slot);
            if (!canMergeReturnedStacks(existing, stack, inventory.func_70297_j_())) {
                continue;
            }

            // The room is capped by both the item's max stack size and the inventory's stack
            // limit.
            int limit = Math.min(existing.func_77976_d(), inventory.func_70297_j_());
            int room = limit - existing.func_190916_E();
            if (room <= 0) {
                continue;
            }

            int moved = Math.min(room, stack.func_190916_E());
            existing.func_190917_f(moved);
            stack.func_190918_g(moved);
        }

        for (int slot = 0; slot < inventory.field_70462_a.size() && !stack.func_190926_b(); slot++) {
            ItemStack existing = inventory.field_70462_a.get(slot);
            if (!existing.func_190926_b()) {
                continue;
            }

            // Each empty slot receives at most one capped stack, so oversized input spreads over
            // several slots.
            int limit = Math.min(stack.func_77976_d(), inventory.func_70297_j_());
            int moved = Math.min(limit, stack.func_190916_E());
            if (moved <= 0) {
                continue;
            }

            // A copy keeps the item's metadata and tags; only the count is changed.
            ItemStack placed = stack.func_77946_l();
            placed.func_190920_e(moved);
            inventory.field_70462_a.set(slot, placed);
            stack.func_190918_g(moved);
        }

        return stack.func_190926_b() ? ItemStack.field_190927_a : stack;
    }

    /**
     * Merging needs both stacks non-empty and stackable, the existing stack below its limit, and
     * the same item with equal tags.
     */
    private boolean canMergeReturnedStacks(ItemStack existing, ItemStack incoming, int inventoryStackLimit) {
        if (existing.func_190926_b() || incoming.func_190926_b()) {
            return false;
        }
        if (!existing.func_77985_e() || !incoming.func_77985_e()) {
            return false;
        }

        int limit = Math.min(existing.func_77976_d(), inventoryStackLimit);
        if (existing.func_190916_E() >= limit) {
            return false;
        }

        return ItemStack.func_179545_c(existing, incoming) && ItemStack.func_77970_a(existing, incoming);
    }

    /**
     * Exact stack equality is used for the source and each auxiliary slot; after that the output's
     * emptiness, the player's experience level and creative flag, three config toggles and both
     * loaders' reload generations are compared. Any difference means the snapshots must be
     * rebuilt.
     */
    private boolean snapshotSignatureChanged() {
        if (!ItemStack.func_77989_b(lastSource, tableInventory.func_70301_a(SOURCE_SLOT))) {
            return true;
        }
        for (int slot = 0; slot < AUX_SLOT_COUNT; slot++) {
            if (!ItemStack.func_77989_b(lastAux[slot], tableInventory.func_70301_a(AUX_SLOT_0 + slot))) {
                return true;
            }
        }
        return lastOutputEmpty != isOutputEmpty()
                || lastExperienceLevel != player.field_71068_ca
                || lastCreative != player.field_71075_bZ.field_75098_d
                || lastOperationsEnabled != ImmersiveEnchantingBackportConfig.enableAncientBookOperations()
                || lastMendingEnabled != MendingPolicy.isMendingEnabled()
                || lastOperationExperienceLevelsRequired != AncientBookOperationExperiencePolicy.isExperienceLevelRequirementEnabled()
                || lastTransmutationGeneration != AncientBookTransmutationLoader.getReloadGeneration()
                || lastReplicationGeneration != AncientBookReplicationCostLoader.getReloadGeneration();
    }

    /**
     * Stores copies rather than the live stacks, because slot stacks are changed in place and a
     * shared reference would never show a difference.
     */
    private void seedSnapshotSignature() {
        lastSource = tableInventory.func_70301_a(SOURCE_SLOT).func_77946_l();
        for (int slot = 0; slot < AUX_SLOT_COUNT; slot++) {
            lastAux[slot] = tableInventory.func_70301_a(AUX_SLOT_0 + slot).func_77946_l();
        }
        lastOutputEmpty = isOutputEmpty();
        lastExperienceLevel = player.field_71068_ca;
        lastCreative = player.field_71075_bZ.field_75098_d;
        lastOperationsEnabled = ImmersiveEnchantingBackportConfig.enableAncientBookOperations();
        lastMendingEnabled = MendingPolicy.isMendingEnabled();
        lastOperationExperienceLevelsRequired = AncientBookOperationExperiencePolicy.isExperienceLevelRequirementEnabled();
        lastTransmutationGeneration = AncientBookTransmutationLoader.getReloadGeneration();
        lastReplicationGeneration = AncientBookReplicationCostLoader.getReloadGeneration();
    }

    /**
     * Builds the human-readable list, skipping null entries and showing counts below 1 as 1; for
     * counts 0 and 3 it gives "1x <name>, 3x <name>". Null, empty or all-null lists give "none".
     */
    private static String describeIngredients(List<RecipeIngredient> ingredients) {
        if (ingredients == null || ingredients.isEmpty()) {
            return "none";
        }
        StringBuilder builder = new StringBuilder();
        for (RecipeIngredient ingredient : ingredients) {
            if (ingredient == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(Math.max(1, ingredient.count)).append("x ").append(ingredientDisplayName(ingredient));
        }
        return builder.length() == 0 ? "none" : builder.toString();
    }

    /**
     * Same layout as describeIngredients but with the configured id, "<missing>" for a blank id,
     * and ":meta" added only when meta is non-zero, as in "2x minecraft:dye:4".
     */
    private static String describeRawIngredients(List<RecipeIngredient> ingredients) {
        if (ingredients == null || ingredients.isEmpty()) {
            return "none";
        }
        StringBuilder builder = new StringBuilder();
        for (RecipeIngredient ingredient : ingredients) {
            if (ingredient == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(Math.max(1, ingredient.count)).append("x ");
            if (ingredient.item == null || ingredient.item.trim().isEmpty()) {
                builder.append("<missing>");
            } else {
                builder.append(ingredient.item);
            }
            if (ingredient.meta != 0) {
                builder.append(":").append(ingredient.meta);
            }
        }
        return builder.length() == 0 ? "none" : builder.toString();
    }

    /**
     * Looks the id up in the item registry and uses that item's display name; meta 32767 is
     * replaced by 0 before the stack is built. A blank id, an unknown item or any runtime
     * exception gives "unknown configured item".
     */
    private static String ingredientDisplayName(RecipeIngredient ingredient) {
        if (ingredient == null || ingredient.item == null || ingredient.item.trim().isEmpty()) {
            return "unknown configured item";
        }
        try {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ingredient.item.trim()));
            if (item == null) {
                return "unknown configured item";
            }
            int meta = ingredient.meta == 32767 ? 0 : ingredient.meta;
            return new ItemStack(item, 1, meta).func_82833_r();
        } catch (RuntimeException ex) {
            return "unknown configured item";
        }
    }
}
