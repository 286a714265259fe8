/*
 * Converts, removes or keeps vanilla enchanted books produced by loot tables and mob deaths,
 * depending on a configured loot-mode string and on whether Mending is enabled. onLootTableLoad
 * wraps each loaded table in ReplacingLootTable. The wrapper's two generation paths send their
 * results through processLoot for item lists or processInventoryStack for filled containers. Both
 * hand each book to AncientBookConversionHelper and act on the status and reason it reports.
 * onLivingDrops applies the same helper to entity drop lists under a separate drop-replacement
 * setting, and several private methods add optional debug logging of what was seen and done.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.item.AncientBookConversionHelper;
import com.dordano.immersiveenchanting.recipe.MendingPolicy;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.LootPool;
import net.minecraft.world.storage.loot.LootTable;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class AncientBookLootHandler {
    /**
     * These mode values are compared with equals against the config string, so case and spelling
     * must match exactly.
     */
    public static final String MODE_REPLACE = "REPLACE_ENCHANTED_BOOKS";
    public static final String MODE_REMOVE = "REMOVE_ENCHANTED_BOOKS";
    public static final String MODE_KEEP = "KEEP_VANILLA";

    private AncientBookLootHandler() {
    }

    /**
     * Runs at lowest priority, so the wrapper encloses whatever table earlier subscribers have
     * already set for this name.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // Only the combination of keep mode with Mending enabled needs no processing. Every other
        // combination wraps the table, because books may have to be converted or removed. The
        // check runs at load time, so tables loaded while it holds stay unwrapped.
        if (MODE_KEEP.equals(ImmersiveEnchantingBackportConfig.ancientBookLootMode())
                && MendingPolicy.isMendingEnabled()) {
            return;
        }

        // Skipping an existing wrapper stops the same loot from being processed twice by nested
        // wrappers.
        if (event.getTable() instanceof ReplacingLootTable) {
            return;
        }

        event.setTable(new ReplacingLootTable(event.getTable()));
        debug("Wrapped loot table {} for Ancient Book enchanted-book handling.", event.getName());
    }

    /**
     * Only the replace mode counts as enabled; the container-open handler uses this to decide how
     * it calls the conversion helper.
     */
    public static boolean isReplacementEnabled() {
        return MODE_REPLACE.equals(ImmersiveEnchantingBackportConfig.ancientBookLootMode());
    }

    /**
     * Edits the generated list in place and returns the same list. An unrecognised mode string
     * matches none of the branches, so it leaves every book as generated.
     */
    private static List<ItemStack> processLoot(List<ItemStack> loot, Random rand) {
        String mode = ImmersiveEnchantingBackportConfig.ancientBookLootMode();

        if (MODE_KEEP.equals(mode) && MendingPolicy.isMendingEnabled()) {
            return loot;
        }

        // Iterates from the end so a removal never shifts an entry that has not been visited yet.
        // For example, with books at 0 and 2 in remove mode, index 2 is removed first and index 0
        // is still where expected.
        for (int i = loot.size() - 1; i >= 0; i--) {
            ItemStack stack = loot.get(i);

            if (!isVanillaEnchantedBook(stack)) {
                continue;
            }

            if (MODE_REMOVE.equals(mode)) {
                loot.remove(i);
                continue;
            }

            // Keep mode calls the helper with its flag set to false. A MENDING_DISABLED_ONLY
            // reason deletes the book, and a CONVERTED result still replaces it. Other outcomes
            // leave the book alone.
            if (MODE_KEEP.equals(mode)) {
                AncientBookConversionHelper.ConversionResult conversion
                        = AncientBookConversionHelper.convertVanillaEnchantedBook(stack, false, rand);

                if (conversion.getReason() == AncientBookConversionHelper.Reason.MENDING_DISABLED_ONLY) {
                    loot.remove(i);
                } else if (conversion.getStatus() == AncientBookConversionHelper.Status.CONVERTED) {
                    loot.set(i, conversion.getConvertedStack());
                }

                continue;
            }

            // Replace mode uses the helper's two-argument form. An UNSAFE_UNCHANGED result leaves
            // the book in place and is only logged.
            if (MODE_REPLACE.equals(mode)) {
                AncientBookConversionHelper.ConversionResult conversion
                        = AncientBookConversionHelper.convertVanillaEnchantedBook(stack, rand);

                if (conversion.getReason() == AncientBookConversionHelper.Reason.MENDING_DISABLED_ONLY) {
                    loot.remove(i);
                } else if (conversion.getStatus() == AncientBookConversionHelper.Status.CONVERTED) {
                    loot.set(i, conversion.getConvertedStack());
                } else if (conversion.getStatus() == AncientBookConversionHelper.Status.UNSAFE_UNCHANGED) {
                    debug("Leaving generated enchanted book unchanged during replacement: {}.", conversion.getReason());
                }
            }
        }

        return loot;
    }

    /**
     * Returns the stack that should occupy a container slot: the same instance when nothing
     * changes, a converted stack, or an empty stack to delete the book. The fill path relies on
     * identity comparison with the original to skip unchanged slots.
     */
    private static ItemStack processInventoryStack(ItemStack stack, Random rand) {
        String mode = ImmersiveEnchantingBackportConfig.ancientBookLootMode();

        if (!isVanillaEnchantedBook(stack)) {
            return stack;
        }

        if (MODE_KEEP.equals(mode) && MendingPolicy.isMendingEnabled()) {
            return stack;
        }

        if (MODE_REMOVE.equals(mode)) {
            return ItemStack.field_190927_a;
        }

        // Unlike processLoot, every mode other than remove reaches the helper here, including
        // unrecognised strings. The flag is true only for replace mode.
        AncientBookConversionHelper.ConversionResult conversion
                = AncientBookConversionHelper.convertVanillaEnchantedBook(stack, MODE_REPLACE.equals(mode), rand);

        if (conversion.getReason() == AncientBookConversionHelper.Reason.MENDING_DISABLED_ONLY) {
            return ItemStack.field_190927_a;
        }

        if (conversion.getStatus() == AncientBookConversionHelper.Status.CONVERTED) {
            return conversion.getConvertedStack();
        }

        // Any other non-converted status also falls through and returns the original instance, so
        // the slot is not rewritten.
        if (conversion.getStatus() == AncientBookConversionHelper.Status.UNSAFE_UNCHANGED) {
            debug("Leaving inventory enchanted book unchanged during replacement: {}.", conversion.getReason());
        }

        return stack;
    }

    private static boolean isVanillaEnchantedBook(ItemStack stack) {
        // Null and empty stacks are rejected before the item comparison, so callers can pass raw
        // slot or drop contents.
        return stack != null
                && !stack.func_190926_b()
                && stack.func_77973_b() == Items.field_151134_bR;
    }

    /*
     * Handles vanilla enchanted books in entity drops:
     *
     * 1. Replacement is enabled: safe vanilla enchanted books are converted to Ancient Books.
     *
     * 2. Replacement is disabled but Mending is disabled: books the conversion helper
     *    reports as MENDING_DISABLED_ONLY are removed.
     *
     * 3. Replacement is disabled and Mending is enabled: drops are only logged, not modified.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        List<EntityItem> drops = event.getDrops();
        // Drop replacement uses its own config flag, independent of the loot mode. When Mending is
        // disabled, the pass still runs so that books the helper flags can be removed.
        boolean replacementEnabled = ImmersiveEnchantingBackportConfig.replaceEntityDropEnchantedBooks();
        boolean mendingFilterRequired = !MendingPolicy.isMendingEnabled();

        // Aggregate logging runs before the null and empty check because it handles a null drop
        // list itself.
        logLivingDropsAggregate(event, drops, replacementEnabled);

        if (drops == null || drops.isEmpty()) {
            return;
        }

        // Nothing is changed in this case, but the diagnostics still run the helper on each book
        // to log what it would report.
        if (!replacementEnabled && !mendingFilterRequired) {
            logLivingDropBookDiagnostics(event, drops, "replacement_disabled");
            return;
        }

        if (isClientSide(event)) {
            logLivingDropBookDiagnostics(event, drops, "client_side_skip");
            return;
        }

        EntityLivingBase livingEntity = event.getEntityLiving();

        // A missing entity or world gives no random source for the helper, so the drops are left
        // as they are.
        if (livingEntity == null || livingEntity.field_70170_p == null) {
            return;
        }

        Random rand = livingEntity.field_70170_p.field_73012_v;

        // Iterates backwards because MENDING_DISABLED_ONLY books are removed from the live drop
        // list.
        for (int i = drops.size() - 1; i >= 0; i--) {
            EntityItem entityItem = drops.get(i);

            if (entityItem == null) {
                continue;
            }

            ItemStack stack = entityItem.func_92059_d();

            if (!isVanillaEnchantedBook(stack)) {
                continue;
            }

            AncientBookConversionHelper.ConversionResult conversion
                    = AncientBookConversionHelper.convertVanillaEnchantedBook(stack, replacementEnabled, rand);

            String action = "left_unchanged";

            if (conversion.getReason() == AncientBookConversionHelper.Reason.MENDING_DISABLED_ONLY) {
                drops.remove(i);
                action = "removed_mending_disabled";
            } else if (conversion.getStatus() == AncientBookConversionHelper.Status.CONVERTED) {
                // A converted book replaces the stack held by the existing drop entity rather than
                // the entity itself. An empty or null converted stack leaves the original book and
                // records that outcome.
                ItemStack convertedStack = conversion.getConvertedStack();

                if (convertedStack != null && !convertedStack.func_190926_b()) {
                    entityItem.func_92058_a(convertedStack);
                    action = "converted";
                } else {
                    action = "left_unchanged_empty_converted_stack";
                }
            }

            // The logged count comes from the original stack reference, not from any converted
            // replacement.
            logLivingDropBookDetail(i, stack, conversion, action);
        }
    }

    /**
     * With debug logging on, records the entity, drop counts, drop-replacement flag and loot mode.
     * A null entity is logged as unknown, and a null list counts as zero drops.
     */
    private static void logLivingDropsAggregate(LivingDropsEvent event, List<EntityItem> drops, boolean replacementEnabled) {
        if (!ImmersiveEnchantingBackportConfig.debugLoggingEnabled()) {
            return;
        }

        EntityLivingBase entity = event.getEntityLiving();
        String entityClass = entity == null ? "unknown" : entity.getClass().getName();
        String entityName = entity == null ? "unknown" : entity.func_70005_c_();
        int totalDrops = drops == null ? 0 : drops.size();
        int enchantedBookDrops = countVanillaEnchantedBookDrops(drops);

        debug("LivingDropsEvent visible: entityClass={} entityName={} totalDrops={} enchantedBookDrops={} replaceEntityDropEnchantedBooks={} lootMode={}.",
                entityClass,
                entityName,
                totalDrops,
                enchantedBookDrops,
                replacementEnabled,
                ImmersiveEnchantingBackportConfig.ancientBookLootMode());
    }

    private static int countVanillaEnchantedBookDrops(List<EntityItem> drops) {
        if (drops == null || drops.isEmpty()) {
            return 0;
        }

        int count = 0;

        for (EntityItem entityItem : drops) {
            if (entityItem != null && isVanillaEnchantedBook(entityItem.func_92059_d())) {
                count++;
            }
        }

        return count;
    }

    /**
     * Calls the two-argument helper only to report its status and reason for each book, without
     * changing the drops. If the entity or world is missing, it falls back to a fresh Random.
     */
    private static void logLivingDropBookDiagnostics(LivingDropsEvent event, List<EntityItem> drops, String action) {
        if (!ImmersiveEnchantingBackportConfig.debugLoggingEnabled()) {
            return;
        }

        EntityLivingBase entity = event.getEntityLiving();
        Random rand = entity == null || entity.field_70170_p == null ? new Random() : entity.field_70170_p.field_73012_v;

        for (int i = 0; i < drops.size(); i++) {
            EntityItem entityItem = drops.get(i);

            if (entityItem == null) {
                continue;
            }

            ItemStack stack = entityItem.func_92059_d();

            if (!isVanillaEnchantedBook(stack)) {
                continue;
            }

            AncientBookConversionHelper.ConversionResult conversion
                    = AncientBookConversionHelper.convertVanillaEnchantedBook(stack, rand);

            logLivingDropBookDetail(i, stack, conversion, action);
        }
    }

    private static void logLivingDropBookDetail(int dropIndex,
                                                ItemStack stack,
                                                AncientBookConversionHelper.ConversionResult conversion,
                                                String action) {
        if (!ImmersiveEnchantingBackportConfig.debugLoggingEnabled()) {
            return;
        }

        debug("LivingDropsEvent enchanted-book drop: dropIndex={} count={} helperStatus={} helperReason={} action={}.",
                dropIndex,
                stack.func_190916_E(),
                conversion.getStatus(),
                conversion.getReason(),
                action);
    }

    /**
     * True only when both the entity and its world exist and the world is client-side. A null
     * entity counts as not client-side, and the caller then stops at its own null check.
     */
    private static boolean isClientSide(LivingDropsEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        return entity != null && entity.field_70170_p != null && entity.field_70170_p.field_72995_K;
    }

    private static void debug(String message, Object... args) {
        if (ImmersiveEnchantingBackportConfig.debugLoggingEnabled()) {
            ImmersiveEnchanting.logger.info(message, args);
        }
    }

    /**
     * Delegating loot table: the empty pool array given to the superclass means every generation
     * call is forwarded to the wrapped table and then post-processed.
     */
    private static final class ReplacingLootTable extends LootTable {
        private final LootTable delegate;

        private ReplacingLootTable(LootTable delegate) {
            super(new LootPool[0]);
            this.delegate = delegate;
        }

        @Override
        public List<ItemStack> func_186462_a(Random rand, LootContext context) {
            // The same Random used for generation is passed on to the conversion helper.
            return processLoot(delegate.func_186462_a(rand, context), rand);
        }

        @Override
        public void func_186460_a(IInventory inventory, Random rand, LootContext context) {
            // The wrapped table fills the inventory first. Each slot is then passed through
            // processInventoryStack and written back only when a different instance is returned.
            delegate.func_186460_a(inventory, rand, context);

            for (int slot = 0; slot < inventory.func_70302_i_(); slot++) {
                ItemStack replacement = processInventoryStack(inventory.func_70301_a(slot), rand);

                if (replacement != inventory.func_70301_a(slot)) {
                    inventory.func_70299_a(slot, replacement);
                }
            }

            // The inventory is marked dirty after every fill, whether or not any slot changed.
            inventory.func_70296_d();
        }

        @Override
        public void freeze() {
            // Freezes the wrapped table as well as this wrapper's own state, so both reject later
            // modification.
            delegate.freeze();
            super.freeze();
        }

        @Override
        public boolean isFrozen() {
            // Frozen state is read from the wrapped table, which keeps this wrapper consistent
            // with what other code sees on the original.
            return delegate.isFrozen();
        }
    }
}
