/*
 * Backs an enchanting screen at one block position: a target slot and eight material slots held in
 * table storage, four armor slots and the player's inventory, plus a list of recipes that fit the
 * current target. The recipe list is rebuilt from RecipeLoader at the start of the selection
 * methods, getSelectedRecipe, getSelectableRecipes and func_75142_b, so each works on the target
 * as it is now. The selection index, apply status, success counter and experience flag are pushed
 * to listeners as numbered values in func_75142_b and read back in func_75137_b. Items live either
 * in a capability storage on the tile entity, which keeps them, or in a throwaway InventoryBasic
 * whose contents are handed back or dropped at the player.
 */
package com.dordano.immersiveenchanting.container;

import com.dordano.immersiveenchanting.capability.EnchantingTableStorageCapability;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.network.ImmersiveEnchantingNetwork;
import com.dordano.immersiveenchanting.recipe.EnchantingRecipe;
import com.dordano.immersiveenchanting.recipe.EnchantingRecipeApplier;
import com.dordano.immersiveenchanting.recipe.EnchantingRecipeValidator;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;
import com.dordano.immersiveenchanting.recipe.RecipeVisibility;
import com.dordano.immersiveenchanting.recipe.ValidationResult;
import com.dordano.immersiveenchanting.tile.EnchantingTableStorage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class ContainerImmersiveEnchanting extends Container
{
    /**
     * Slot layout by index in this container: 0 target, 1 to 8 materials, armor from
     * FIRST_ARMOR_SLOT (9) to 12, then player inventory from PLAYER_INVENTORY_START (13); the
     * constructor must add slots in exactly this order for these constants to hold.
     */
    public static final int TARGET_SLOT = 0;
    public static final int FIRST_MATERIAL_SLOT = 1;
    public static final int MATERIAL_SLOT_COUNT = 8;
    public static final int TARGET_LABEL_X = 293;
    public static final int TARGET_SLOT_X = 302;
    public static final int TARGET_SLOT_Y = 194;
    /**
     * Top-left of a 4-column material grid whose columns and rows are spaced by
     * ARMOR_SLOT_SPACING.
     */
    public static final int MATERIAL_SLOT_X = 349;
    public static final int MATERIAL_SLOT_Y = 186;
    public static final int MATERIAL_SLOT_COLUMNS = 4;
    public static final int INTERNAL_SLOT_COUNT = 9;
    public static final int ARMOR_SLOT_COUNT = 4;
    public static final int ARMOR_SLOT_X = 186;
    public static final int ARMOR_SLOT_Y = 241;
    public static final int ARMOR_SLOT_SPACING = 18;
    public static final int FIRST_ARMOR_SLOT = INTERNAL_SLOT_COUNT;
    public static final int PLAYER_INVENTORY_START = INTERNAL_SLOT_COUNT + ARMOR_SLOT_COUNT;

    /**
     * Indexed in the order the armor slots are added; addArmorSlots maps i 0 (HEAD) to player
     * inventory index 39 and i 3 (FEET) to 36.
     */
    private static final EntityEquipmentSlot[] ARMOR_EQUIPMENT_SLOTS = new EntityEquipmentSlot[]
    {
        EntityEquipmentSlot.HEAD,
        EntityEquipmentSlot.CHEST,
        EntityEquipmentSlot.LEGS,
        EntityEquipmentSlot.FEET
    };

    private final World world;
    private final BlockPos pos;
    private final EntityPlayer player;
    private final IInventory tableInventory;
    /**
     * True only when resolvePersistentStorage found a capability storage; decides whether closing
     * the screen keeps the items or empties the slots.
     */
    private final boolean usingPersistentStorage;

    /**
     * Recipes that fit the current target stack, rebuilt by updateSelectableRecipes;
     * selectedRecipeIndex points into this list.
     */
    private final List<EnchantingRecipe> selectableRecipes = new ArrayList<EnchantingRecipe>();

    private int selectedRecipeIndex;
    /**
     * The lastSynced values start at -1, which none of the tracked values hold at start, so the
     * first func_75142_b pass sends every one of them to each listener.
     */
    private int lastSyncedSelectedRecipeIndex = -1;
    private int lastSyncedRecipeCount = -1;
    /**
     * 0 after a selection change, 1 after a successful apply, 2 after a refused one.
     */
    private int applyStatus;
    private int lastSyncedApplyStatus = -1;
    /**
     * Only ever incremented, once per successful apply, so a changed value on the other side marks
     * a fresh success even when applyStatus was already 1.
     */
    private int applySuccessSoundCounter;
    private int lastSyncedApplySuccessSoundCounter = -1;
    /**
     * Starts true; where field_72995_K is false func_75142_b replaces it from the config,
     * elsewhere func_75137_b sets it from value 4.
     */
    private boolean experienceLevelRequirementEnabled = true;
    private int lastSyncedExperienceLevelRequirementEnabled = -1;
    private String lastError = "";

    /**
     * Chooses the backing inventory first, because every internal slot is built over
     * tableInventory; the recipe list is filled last so it reflects whatever the storage already
     * holds in the target slot.
     */
    public ContainerImmersiveEnchanting(InventoryPlayer playerInventory, World world, BlockPos pos)
    {
        this.world = world;
        this.pos = pos;
        this.player = playerInventory.field_70458_d;

        EnchantingTableStorage persistentStorage = resolvePersistentStorage(world, pos);

        if (persistentStorage != null)
        {
            this.tableInventory = persistentStorage;
            this.usingPersistentStorage = true;
        }
        else
        {
            this.tableInventory = new InventoryBasic("Immersive Enchanting", false, INTERNAL_SLOT_COUNT);
            this.usingPersistentStorage = false;
        }

        this.func_75146_a(new Slot(this.tableInventory, TARGET_SLOT, TARGET_SLOT_X, TARGET_SLOT_Y)
        {
            @Override
            public boolean func_75214_a(ItemStack stack)
            {
                return isValidTargetStack(stack);
            }
        });

        // Builds the material grid row by row: slot 5 is column 1, row 1, so x is 349+18=367 and y
        // is 186+18=204.
        for (int slot = 0; slot < MATERIAL_SLOT_COUNT; slot++)
        {
            int x = MATERIAL_SLOT_X + (slot % MATERIAL_SLOT_COLUMNS) * ARMOR_SLOT_SPACING;
            int y = MATERIAL_SLOT_Y + (slot / MATERIAL_SLOT_COLUMNS) * ARMOR_SLOT_SPACING;

            this.func_75146_a(new Slot(this.tableInventory, FIRST_MATERIAL_SLOT + slot, x, y)
            {
                @Override
                public boolean func_75214_a(ItemStack stack)
                {
                    // Material slots take any stack whose func_190926_b is false; which items
                    // count as materials is left to the recipe applier.
                    return !stack.func_190926_b();
                }
            });
        }

        this.addArmorSlots(playerInventory);
        this.addPlayerInventory(playerInventory);
        this.updateSelectableRecipes();

        // The mending policy is sent once, at construction, and only when field_72995_K is false
        // and the player is an EntityPlayerMP.
        if (!world.field_72995_K && this.player instanceof EntityPlayerMP)
        {
            ImmersiveEnchantingNetwork.sendMendingPolicyTo((EntityPlayerMP)this.player);
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player)
    {
        // The screen stays usable only while the block at pos is still Blocks.field_150381_bn and
        // func_70092_e to the block centre is at most 64.0.
        if (this.world.func_180495_p(this.pos).func_177230_c() != Blocks.field_150381_bn)
        {
            return false;
        }

        return player.func_70092_e(this.pos.func_177958_n() + 0.5D, this.pos.func_177956_o() + 0.5D, this.pos.func_177952_p() + 0.5D) <= 64.0D;
    }

    @Override
    public void func_75142_b()
    {
        // Rebuilt before syncing so value 1 and the clamped index reflect the current target.
        this.updateSelectableRecipes();
        super.func_75142_b();

        int experienceLevelRequirementData = this.experienceLevelRequirementEnabled ? 1 : 0;

        // Where field_72995_K is false the flag is read from the config on each pass; otherwise
        // the last value received as id 4 is kept and compared.
        if (!this.world.field_72995_K)
        {
            experienceLevelRequirementData = ImmersiveEnchantingBackportConfig.requireExperienceLevelsForEnchanting() ? 1 : 0;
            this.experienceLevelRequirementEnabled = experienceLevelRequirementData != 0;
        }

        // Each changed value goes to every listener in this pass; the lastSynced copies are
        // updated only after the loop so all listeners see the same changes.
        for (IContainerListener listener : this.field_75149_d)
        {
            if (this.lastSyncedSelectedRecipeIndex != this.selectedRecipeIndex)
            {
                listener.func_71112_a(this, 0, this.selectedRecipeIndex);
            }

            if (this.lastSyncedRecipeCount != this.selectableRecipes.size())
            {
                listener.func_71112_a(this, 1, this.selectableRecipes.size());
            }

            if (this.lastSyncedApplyStatus != this.applyStatus)
            {
                listener.func_71112_a(this, 2, this.applyStatus);
            }

            if (this.lastSyncedApplySuccessSoundCounter != this.applySuccessSoundCounter)
            {
                listener.func_71112_a(this, 3, this.applySuccessSoundCounter);
            }

            if (this.lastSyncedExperienceLevelRequirementEnabled != experienceLevelRequirementData)
            {
                listener.func_71112_a(this, 4, experienceLevelRequirementData);
            }
        }

        this.lastSyncedSelectedRecipeIndex = this.selectedRecipeIndex;
        this.lastSyncedRecipeCount = this.selectableRecipes.size();
        this.lastSyncedApplyStatus = this.applyStatus;
        this.lastSyncedApplySuccessSoundCounter = this.applySuccessSoundCounter;
        this.lastSyncedExperienceLevelRequirementEnabled = experienceLevelRequirementData;
    }

    @Override
    public void func_75137_b(int id, int data)
    {
        // Ids mirror those sent in func_75142_b: 0 index, 2 status, 3 success counter, 4
        // experience flag as 0 or 1.
        if (id == 0)
        {
            this.selectedRecipeIndex = data;
        }
        else if (id == 1)
        {
            // The recipe count is not stored on the client.
        }
        else if (id == 2)
        {
            this.applyStatus = data;
        }
        else if (id == 3)
        {
            this.applySuccessSoundCounter = data;
        }
        else if (id == 4)
        {
            this.experienceLevelRequirementEnabled = data != 0;
        }
        else
        {
            // Ids outside 0 to 4 fall through to Container's own handling.
            super.func_75137_b(id, data);
        }
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index)
    {
        // Returns a copy of the stack as it was before moving, or ItemStack.field_190927_a when
        // nothing could move.
        ItemStack result = ItemStack.field_190927_a;
        Slot slot = this.field_75151_b.get(index);

        if (slot != null && slot.func_75216_d())
        {
            ItemStack stack = slot.func_75211_c();
            result = stack.func_77946_l();

            // Table and armor slots (below 13) send items to the player inventory range, passing
            // true as the last argument.
            if (index < PLAYER_INVENTORY_START)
            {
                if (!this.func_75135_a(stack, PLAYER_INVENTORY_START, this.field_75151_b.size(), true))
                {
                    return ItemStack.field_190927_a;
                }
            }
            else
            {
                // From the player inventory, a stack that passes isValidTargetStack tries the
                // target slot first and spills into the materials only if that fails; others go
                // straight to the materials. Armor slots are never a destination here.
                if (this.isValidTargetStack(stack))
                {
                    if (!this.func_75135_a(stack, TARGET_SLOT, TARGET_SLOT + 1, false)
                        && !this.func_75135_a(stack, FIRST_MATERIAL_SLOT, FIRST_MATERIAL_SLOT + MATERIAL_SLOT_COUNT, false))
                    {
                        return ItemStack.field_190927_a;
                    }
                }
                else if (!this.func_75135_a(stack, FIRST_MATERIAL_SLOT, FIRST_MATERIAL_SLOT + MATERIAL_SLOT_COUNT, false))
                {
                    return ItemStack.field_190927_a;
                }
            }

            // func_75135_a shrinks stack in place; a stack left empty is replaced in the slot,
            // otherwise func_75218_e is called on the slot.
            if (stack.func_190926_b())
            {
                slot.func_75215_d(ItemStack.field_190927_a);
            }
            else
            {
                slot.func_75218_e();
            }
        }

        return result;
    }

    public void selectPreviousRecipe()
    {
        this.updateSelectableRecipes();

        if (!this.selectableRecipes.isEmpty())
        {
            // Wraps backwards: with 3 recipes and index 0, (0-1+3)%3 gives 2; adding the size
            // keeps the left operand non-negative for the modulo.
            this.selectedRecipeIndex = (this.selectedRecipeIndex - 1 + this.selectableRecipes.size()) % this.selectableRecipes.size();
            this.applyStatus = 0;
        }
    }

    public void selectNextRecipe()
    {
        this.updateSelectableRecipes();

        if (!this.selectableRecipes.isEmpty())
        {
            // Wraps forwards: with 3 recipes, index 2 becomes 0.
            this.selectedRecipeIndex = (this.selectedRecipeIndex + 1) % this.selectableRecipes.size();
            this.applyStatus = 0;
        }
    }

    public void selectRecipe(String recipeId)
    {
        this.updateSelectableRecipes();

        // The list is refreshed even for a null or blank id; an id not in the list leaves the
        // index and applyStatus unchanged.
        if (recipeId == null || recipeId.trim().isEmpty())
        {
            return;
        }

        for (int index = 0; index < this.selectableRecipes.size(); index++)
        {
            EnchantingRecipe recipe = this.selectableRecipes.get(index);

            if (recipeId.equals(recipe.recipeId))
            {
                this.selectedRecipeIndex = index;
                this.applyStatus = 0;
                return;
            }
        }
    }

    /**
     * Applies the recipe the player selected, found by id in the list as it stands now. When that
     * recipe is not selectable here, null goes to the applier, which refuses it.
     */
    public ValidationResult applySelectedRecipe(String recipeId)
    {
        // selectRecipe keeps the old index when the id is absent, so the id check below is what
        // stops a stale selection from being applied; a null id never equals a recipe id and also
        // yields null.
        this.selectRecipe(recipeId);

        EnchantingRecipe recipe = this.getSelectedRecipe();
        if (recipe != null && !recipe.recipeId.equals(recipeId))
        {
            recipe = null;
        }
        ValidationResult result = EnchantingRecipeApplier.applyRecipe(
            this.tableInventory.func_70301_a(TARGET_SLOT),
            this.materialStacks(),
            recipe,
            this.player,
            this.world,
            this.pos
        );

        // On success empty material slots are reset and storage is marked dirty before the status
        // changes; the counter is pushed at once instead of waiting for the next sync pass.
        if (result.isValid())
        {
            this.clearEmptyMaterialSlots();
            this.tableInventory.func_70296_d();
            this.applyStatus = 1;
            this.applySuccessSoundCounter++;
            this.syncApplySuccessSoundCounter();
            this.lastError = "";
        }
        else
        {
            this.applyStatus = 2;
            // Keeps only the first error; an empty error list falls back to a fixed message.
            this.lastError = result.getErrors().isEmpty() ? "Invalid recipe." : result.getErrors().get(0);
        }

        // Pushes status, index and list size to listeners right away.
        this.func_75142_b();
        return result;
    }

    public EnchantingRecipe getSelectedRecipe()
    {
        this.updateSelectableRecipes();

        if (this.selectableRecipes.isEmpty())
        {
            return null;
        }

        // Clamps into 0 to size-1 and writes the result back, so a list that shrank since the last
        // selection still yields a recipe.
        if (this.selectedRecipeIndex < 0)
        {
            this.selectedRecipeIndex = 0;
        }

        if (this.selectedRecipeIndex >= this.selectableRecipes.size())
        {
            this.selectedRecipeIndex = this.selectableRecipes.size() - 1;
        }

        return this.selectableRecipes.get(this.selectedRecipeIndex);
    }

    public List<EnchantingRecipe> getSelectableRecipes()
    {
        this.updateSelectableRecipes();
        // Returns a copy, so callers can hold or change it without touching the working list.
        return new ArrayList<EnchantingRecipe>(this.selectableRecipes);
    }

    public int getSelectedRecipeIndex()
    {
        return this.selectedRecipeIndex;
    }

    public int getApplyStatus()
    {
        return this.applyStatus;
    }

    public int getApplySuccessSoundCounter()
    {
        return this.applySuccessSoundCounter;
    }

    public String getLastError()
    {
        return this.lastError;
    }

    public boolean isExperienceLevelRequirementEnabled()
    {
        return this.experienceLevelRequirementEnabled;
    }

    public BlockPos getTablePos()
    {
        return this.pos;
    }

    /**
     * Sends value 3 to every listener and records it as synced, so the next func_75142_b does not
     * send it a second time.
     */
    private void syncApplySuccessSoundCounter()
    {
        for (IContainerListener listener : this.field_75149_d)
        {
            listener.func_71112_a(this, 3, this.applySuccessSoundCounter);
        }

        this.lastSyncedApplySuccessSoundCounter = this.applySuccessSoundCounter;
    }

    /**
     * Only acts where field_72995_K is false and a player is given; persistent storage keeps its
     * items, so nothing is returned.
     */
    public void returnInternalStacksToPlayerInventoryOrDrop(EntityPlayer player)
    {
        if (this.world.field_72995_K || player == null)
        {
            return;
        }

        if (this.usingPersistentStorage)
        {
            return;
        }

        boolean mutated = false;

        for (int slot = 0; slot < INTERNAL_SLOT_COUNT; slot++)
        {
            // func_70304_b takes each stack out of the table; what does not fit in the main
            // inventory is dropped at the player with func_71019_a.
            ItemStack stack = this.tableInventory.func_70304_b(slot);

            if (!stack.func_190926_b())
            {
                mutated = true;
                ItemStack remainder = this.insertIntoMainInventory(stack, player.field_71071_by);

                if (!remainder.func_190926_b())
                {
                    player.func_71019_a(remainder, false);
                }
            }
        }

        // Both inventories are marked changed only when at least one stack was taken out.
        if (mutated)
        {
            player.field_71071_by.func_70296_d();
            this.tableInventory.func_70296_d();
        }
    }

    /**
     * Fills in two passes so partial stacks are topped up before empty slots are used: with a
     * matching slot at 60 of 64 and 10 incoming, 4 merge and the remaining 6 go into the first
     * empty slot. Changes stack in place and returns the part that did not fit, or
     * ItemStack.field_190927_a.
     */
    private ItemStack insertIntoMainInventory(ItemStack stack, InventoryPlayer inventory)
    {
        if (stack.func_190926_b())
        {
            return ItemStack.field_190927_a;
        }

        for (int slot = 0; slot < inventory.field_70462_a.size() && !stack.func_190926_b(); slot++)
        {
            ItemStack existing = inventory.field_70462_a.get(slot);

            if (this.canMergeReturnedStacks(existing, stack, inventory.func_70297_j_()))
            {
                int limit = Math.min(existing.func_77976_d(), inventory.func_70297_j_());
                int room = limit - existing.func_190916_E();

                if (room > 0)
                {
                    int moved = Math.min(room, stack.func_190916_E());
                    existing.func_190917_f(moved);
                    stack.func_190918_g(moved);
                }
            }
        }

        for (int slot = 0; slot < inventory.field_70462_a.size() && !stack.func_190926_b(); slot++)
        {
            if (inventory.field_70462_a.get(slot).func_190926_b())
            {
                // Each empty slot takes at most the smaller of the item's own limit and the
                // inventory limit, so one returned stack may fill several empty slots.
                int limit = Math.min(stack.func_77976_d(), inventory.func_70297_j_());
                int moved = Math.min(limit, stack.func_190916_E());

                if (moved > 0)
                {
                    // A copy is placed so the slot does not share the stack object that is still
                    // being shrunk.
                    ItemStack placed = stack.func_77946_l();
                    placed.func_190920_e(moved);
                    inventory.field_70462_a.set(slot, placed);
                    stack.func_190918_g(moved);
                }
            }
        }

        return stack.func_190926_b() ? ItemStack.field_190927_a : stack;
    }

    /**
     * Merging needs both stacks present and passing func_77985_e, room left under the smaller
     * limit, and agreement from both ItemStack comparison helpers.
     */
    private boolean canMergeReturnedStacks(ItemStack existing, ItemStack incoming, int inventoryStackLimit)
    {
        return !existing.func_190926_b()
            && !incoming.func_190926_b()
            && existing.func_77985_e()
            && incoming.func_77985_e()
            && existing.func_190916_E() < Math.min(existing.func_77976_d(), inventoryStackLimit)
            && ItemStack.func_179545_c(existing, incoming)
            && ItemStack.func_77970_a(existing, incoming);
    }

    @Override
    public void func_75134_a(EntityPlayer player)
    {
        // super runs first in every case; the rest only runs where field_72995_K is false.
        super.func_75134_a(player);

        if (this.world.field_72995_K)
        {
            return;
        }

        // Persistent storage keeps its items across closes and is only marked dirty.
        if (this.usingPersistentStorage)
        {
            this.tableInventory.func_70296_d();
            return;
        }

        // Otherwise every remaining stack is dropped at the player rather than put back in the
        // inventory; if returnInternalStacksToPlayerInventoryOrDrop ran before, the slots are
        // already cleared and nothing drops here.
        for (int slot = 0; slot < this.tableInventory.func_70302_i_(); slot++)
        {
            ItemStack stack = this.tableInventory.func_70304_b(slot);

            if (!stack.func_190926_b())
            {
                player.func_71019_a(stack, false);
            }
        }
    }

    /**
     * Returns null, leading to a throwaway InventoryBasic, when field_72995_K is set, when the
     * config turns persistence off, or when no tile entity at pos exposes the storage capability.
     */
    private static EnchantingTableStorage resolvePersistentStorage(World world, BlockPos pos)
    {
        if (world.field_72995_K || !ImmersiveEnchantingBackportConfig.persistEnchantingTableItems())
        {
            return null;
        }

        TileEntity tileEntity = world.func_175625_s(pos);

        if (tileEntity == null || !tileEntity.hasCapability(EnchantingTableStorageCapability.STORAGE, null))
        {
            return null;
        }

        return tileEntity.getCapability(EnchantingTableStorageCapability.STORAGE, null);
    }

    private void addArmorSlots(InventoryPlayer playerInventory)
    {
        for (int i = 0; i < ARMOR_SLOT_COUNT; ++i)
        {
            final EntityEquipmentSlot equipmentSlot = ARMOR_EQUIPMENT_SLOTS[i];
            // Player inventory indices 36 to 39 run upward from FEET, so 3 - i reverses them to
            // match the HEAD-first array.
            int playerSlotIndex = 36 + (3 - i);
            int x = ARMOR_SLOT_X + i * ARMOR_SLOT_SPACING;
            this.func_75146_a(new Slot(playerInventory, playerSlotIndex, x, ARMOR_SLOT_Y)
            {
                @Override
                public int func_75219_a()
                {
                    return 1;
                }

                @Override
                public boolean func_75214_a(ItemStack stack)
                {
                    // Accepts only items whose isValidArmor check passes for this slot's equipment
                    // slot and the container's player.
                    return stack.func_77973_b().isValidArmor(stack, equipmentSlot, ContainerImmersiveEnchanting.this.player);
                }

                @Override
                public boolean func_82869_a(EntityPlayer playerIn)
                {
                    ItemStack stack = func_75211_c();
                    // Refuses to give up its stack only when one is present, the player fails
                    // func_184812_l_ and EnchantmentHelper.func_190938_b holds for it; otherwise
                    // defers to Slot.
                    return !stack.func_190926_b() && !playerIn.func_184812_l_() && EnchantmentHelper.func_190938_b(stack) ? false : super.func_82869_a(playerIn);
                }

                @Override
                public String func_178171_c()
                {
                    // Texture name taken from ItemArmor.field_94603_a at the equipment slot's
                    // func_188454_b index.
                    return ItemArmor.field_94603_a[equipmentSlot.func_188454_b()];
                }
            });
        }
    }

    public List<Slot> getArmorSlots()
    {
        // A view backed by the slot list, correct only while armor slots sit at indices 9 to 12.
        return this.field_75151_b.subList(FIRST_ARMOR_SLOT, FIRST_ARMOR_SLOT + ARMOR_SLOT_COUNT);
    }

    /**
     * Adds the three inventory rows (player indices 9 to 35) before the hotbar (0 to 8); row 1,
     * column 2 is index 20 at x 43, y 201.
     */
    private void addPlayerInventory(InventoryPlayer playerInventory)
    {
        for (int row = 0; row < 3; ++row)
        {
            for (int col = 0; col < 9; ++col)
            {
                this.func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 7 + col * 18, 183 + row * 18));
            }
        }

        for (int col = 0; col < 9; ++col)
        {
            // The hotbar shares y 241 with the armor row but ends at x 151, left of the armor
            // slots starting at 186.
            this.func_75146_a(new Slot(playerInventory, col, 7 + col * 18, 241));
        }
    }

    /**
     * Rebuilds from scratch on every call, skipping recipes with no target, ones blocked by
     * policy, ones whose enchantment cannot apply to the item type, and ones not visible for
     * cycling; a target slot with nothing in it yields an empty list.
     */
    private void updateSelectableRecipes()
    {
        ItemStack targetStack = this.tableInventory.func_70301_a(TARGET_SLOT);
        this.selectableRecipes.clear();

        if (!targetStack.func_190926_b())
        {
            for (EnchantingRecipe recipe : RecipeLoader.getAllRecipes())
            {
                if (recipe.target == null || RecipeVisibility.isPolicyBlocked(recipe) || !this.canRecipeTargetApplyToItemType(targetStack, recipe) || !this.isRecipeVisibleForCycling(targetStack, recipe))
                {
                    continue;
                }

                this.selectableRecipes.add(recipe);
            }
        }

        // Only an index past the end is pulled back, to the last entry or to 0 for an empty list;
        // getSelectedRecipe handles a negative one.
        if (this.selectedRecipeIndex >= this.selectableRecipes.size())
        {
            this.selectedRecipeIndex = Math.max(0, this.selectableRecipes.size() - 1);
        }
    }

    private boolean canRecipeTargetApplyToItemType(ItemStack stack, EnchantingRecipe recipe)
    {
        if (recipe.target == null || recipe.target.enchantment == null || recipe.target.enchantment.trim().isEmpty())
        {
            return false;
        }

        try
        {
            // An unknown or malformed enchantment id, or any runtime error from lookup or check,
            // counts as not applicable instead of breaking the list build.
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(recipe.target.enchantment));
            return EnchantingRecipeValidator.canApplyTarget(stack, enchantment);
        }
        catch (RuntimeException ex)
        {
            return false;
        }
    }

    private boolean isRecipeVisibleForCycling(ItemStack targetStack, EnchantingRecipe recipe)
    {
        // Enabled recipes appear only when they can be applied to this target; disabled ones may
        // still appear for display.
        if (recipe.enabled)
        {
            return RecipeVisibility.isApplicationAvailable(targetStack, recipe);
        }

        return RecipeVisibility.isDisplayVisible(targetStack, recipe);
    }

    private boolean isValidTargetStack(ItemStack stack)
    {
        // Accepts outright a stack whose func_190926_b is true or whose item is
        // Items.field_151134_bR; otherwise scans every registered enchantment and stops at the
        // first that canApplyTarget allows, so an item no enchantment fits is refused.
        if (stack.func_190926_b() || stack.func_77973_b() == Items.field_151134_bR)
        {
            return true;
        }

        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS)
        {
            if (EnchantingRecipeValidator.canApplyTarget(stack, enchantment))
            {
                return true;
            }
        }

        return false;
    }

    private List<ItemStack> materialStacks()
    {
        // Lists the eight material slots in slot order, including those with nothing in them, as
        // handed to the recipe applier.
        List<ItemStack> stacks = new ArrayList<ItemStack>();

        for (int slot = FIRST_MATERIAL_SLOT; slot < FIRST_MATERIAL_SLOT + MATERIAL_SLOT_COUNT; slot++)
        {
            stacks.add(this.tableInventory.func_70301_a(slot));
        }

        return stacks;
    }

    private void clearEmptyMaterialSlots()
    {
        for (int slot = FIRST_MATERIAL_SLOT; slot < FIRST_MATERIAL_SLOT + MATERIAL_SLOT_COUNT; slot++)
        {
            // After an apply, any material slot whose stack now reports func_190926_b is reset to
            // ItemStack.field_190927_a.
            if (this.tableInventory.func_70301_a(slot).func_190926_b())
            {
                this.tableInventory.func_70299_a(slot, ItemStack.field_190927_a);
            }
        }
    }
}
