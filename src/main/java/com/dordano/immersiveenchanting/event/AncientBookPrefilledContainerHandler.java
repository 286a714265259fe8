/*
 * Runs when a player opens a container on the server. It looks at the world-side inventories
 * behind the container's slots and converts or removes vanilla enchanted books through
 * AncientBookConversionHelper, following the loot handler's replacement mode and the Mending
 * policy. Each slot is filtered by isEligibleWorldInventory and deduplicated per inventory and
 * slot index by markProcessed, because several slots can point to the same stored position.
 * Changed inventories are marked dirty and the container is resynced only when something was
 * converted or removed, and the pass ends with a debug summary of its counts.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.container.ContainerAncientBookshelf;
import com.dordano.immersiveenchanting.container.SlotAncientBook;
import com.dordano.immersiveenchanting.item.AncientBookConversionHelper;
import com.dordano.immersiveenchanting.recipe.MendingPolicy;
import com.dordano.immersiveenchanting.tile.TileEntityAncientBookshelf;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryLargeChest;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class AncientBookPrefilledContainerHandler {
    private AncientBookPrefilledContainerHandler() {
    }

    /*
     * Converts or removes vanilla enchanted books in world inventories (tile entities and
     * large chests) when a player opens a container. Loot generated through loot tables is
     * handled by AncientBookLootHandler; this pass covers books already present in the
     * opened inventory.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        // The whole pass is switched off by its own config flag, independent of the loot table and
        // drop settings.
        if (!ImmersiveEnchantingBackportConfig.replacePrefilledContainerEnchantedBooksOnOpen()) {
            return;
        }

        boolean replacementEnabled = AncientBookLootHandler.isReplacementEnabled();

        // With replacement off and Mending enabled, the helper could neither convert nor remove
        // anything, so the pass is skipped. With Mending disabled, it still runs so that flagged
        // books can be removed.
        if (!replacementEnabled && MendingPolicy.isMendingEnabled()) {
            return;
        }

        if (event == null || event.getEntityPlayer() == null) {
            return;
        }

        EntityPlayer player = event.getEntityPlayer();
        World world = player.field_70170_p;

        if (world == null || world.field_72995_K) {
            return;
        }

        Container container = event.getContainer();

        if (container == null) {
            return;
        }

        // Ancient Bookshelf containers are left untouched.
        if (container instanceof ContainerAncientBookshelf) {
            return;
        }

        List<Slot> slots = container.field_75151_b;

        if (slots == null) {
            return;
        }

        // Both collections compare inventories by reference, so distinct inventory objects are
        // never merged even if they report themselves equal.
        IdentityHashMap<IInventory, Set<Integer>> processedSlots = new IdentityHashMap<IInventory, Set<Integer>>();
        Set<IInventory> changedInventories = Collections.newSetFromMap(new IdentityHashMap<IInventory, Boolean>());

        int inspectedSlots = 0;
        int eligibleWorldSlots = 0;
        int consideredBooks = 0;
        int convertedBooks = 0;
        int removedBooks = 0;

        for (Slot slot : slots) {
            inspectedSlots++;

            // Null slots and SlotAncientBook slots are skipped before their inventory is examined.
            if (slot == null || slot instanceof SlotAncientBook) {
                continue;
            }

            IInventory inventory = slot.field_75224_c;

            if (!isEligibleWorldInventory(inventory, player)) {
                continue;
            }

            int slotIndex = slot.getSlotIndex();

            // Guards against slots whose index falls outside the inventory's size, which would
            // otherwise read or write an invalid position.
            if (slotIndex < 0 || slotIndex >= inventory.func_70302_i_()) {
                continue;
            }

            // If two slots map to inventory X index 3, the second call to markProcessed returns
            // false. The second slot is skipped, so the book there is handled only once.
            if (!markProcessed(processedSlots, inventory, slotIndex)) {
                continue;
            }

            eligibleWorldSlots++;

            ItemStack stack = inventory.func_70301_a(slotIndex);

            // The eligible-slot count above includes every deduplicated slot; only slots holding
            // the enchanted book item go on to the helper.
            if (stack == null || stack.func_190926_b() || stack.func_77973_b() != Items.field_151134_bR) {
                continue;
            }

            consideredBooks++;

            AncientBookConversionHelper.ConversionResult conversion
                    = AncientBookConversionHelper.convertVanillaEnchantedBook(stack, replacementEnabled, world.field_73012_v);

            // A removed book is replaced with an empty stack, and the slot is notified so the
            // change is tracked before the resync below.
            if (conversion.getReason() == AncientBookConversionHelper.Reason.MENDING_DISABLED_ONLY) {
                inventory.func_70299_a(slotIndex, ItemStack.field_190927_a);
                slot.func_75218_e();
                changedInventories.add(inventory);
                removedBooks++;
                continue;
            }

            ItemStack convertedStack = conversion.getConvertedStack();

            // The converted stack is written only when the helper reports CONVERTED and returns a
            // non-empty stack; any other result leaves the book in place.
            if (conversion.getStatus() == AncientBookConversionHelper.Status.CONVERTED
                    && convertedStack != null
                    && !convertedStack.func_190926_b()) {
                inventory.func_70299_a(slotIndex, convertedStack);
                slot.func_75218_e();
                changedInventories.add(inventory);
                convertedBooks++;
            }
        }

        // Dirty marking is batched after the loop, so each changed inventory is marked once no
        // matter how many of its slots changed.
        if (convertedBooks > 0 || removedBooks > 0) {
            for (IInventory inventory : changedInventories) {
                inventory.func_70296_d();
            }

            // Resync the open container so the player sees the changed slots immediately.
            container.func_75142_b();
        }

        debug("Prefilled container Ancient Book pass: container={}, slots={}, eligibleWorldSlots={}, enchantedBooks={}, converted={}, removed={}.",
                container.getClass().getName(), inspectedSlots, eligibleWorldSlots, consideredBooks, convertedBooks, removedBooks);
    }

    /**
     * Only tile-entity inventories and large chests qualify. Player inventories and Ancient
     * Bookshelf tiles are excluded first, and any other inventory type is not touched.
     */
    private static boolean isEligibleWorldInventory(IInventory inventory, EntityPlayer player) {
        if (inventory == null) {
            return false;
        }

        // Never process the player's own inventory.
        if (player != null && inventory == player.field_71071_by) {
            return false;
        }

        if (inventory instanceof InventoryPlayer) {
            return false;
        }

        // Ancient Bookshelf inventories are excluded from conversion.
        if (inventory instanceof TileEntityAncientBookshelf) {
            return false;
        }

        return inventory instanceof TileEntity || inventory instanceof InventoryLargeChest;
    }

    /**
     * Records the inventory and slot pair, creating the index set the first time an inventory is
     * seen. Returns true only the first time a given pair is recorded.
     */
    private static boolean markProcessed(IdentityHashMap<IInventory, Set<Integer>> processedSlots,
                                         IInventory inventory,
                                         int slotIndex) {
        Set<Integer> slotIndexes = processedSlots.get(inventory);

        if (slotIndexes == null) {
            slotIndexes = new HashSet<Integer>();
            processedSlots.put(inventory, slotIndexes);
        }

        return slotIndexes.add(slotIndex);
    }

    /**
     * Writes the summary to the mod logger only when debug logging is enabled in config.
     */
    private static void debug(String message, Object... args) {
        if (ImmersiveEnchantingBackportConfig.debugLoggingEnabled()) {
            ImmersiveEnchanting.logger.info(message, args);
        }
    }
}
