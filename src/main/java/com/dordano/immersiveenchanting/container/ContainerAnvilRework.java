/*
 * Recomputes the output slot of a two-input repair container under config switches. It can refuse
 * any pairing whose right stack has enchantments unless an ancient book is involved. It can also
 * replace the inherited result for renames and for material repair of damaged, enchanted items.
 * func_82848_d runs the inherited calculation first, then may overwrite slot 2 and both cost
 * fields through applyReworkedOutput. The typed name is stored in repairedItemName by func_82850_a
 * and read by isRealRename and applyName, so it must be set before a recalculation for that
 * recalculation to see it.
 */
package com.dordano.immersiveenchanting.container;

import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.item.AncientBookHelper;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ContainerRepair;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.apache.commons.lang3.StringUtils;

public class ContainerAnvilRework extends ContainerRepair {
    /**
     * Null until func_82850_a runs. StringUtils.isBlank treats null and whitespace alike, so both
     * mean no typed name.
     */
    private String repairedItemName;

    public ContainerAnvilRework(InventoryPlayer playerInventory, World worldIn, BlockPos blockPosIn) {
        super(playerInventory, worldIn, blockPosIn, playerInventory.field_70458_d);
    }

    @Override
    public void func_82848_d() {
        ItemStack left = func_75139_a(0).func_75211_c();
        ItemStack right = func_75139_a(1).func_75211_c();

        // This check runs before the inherited calculation, so a blocked pairing never shows a
        // result. Both cost fields are zeroed together with the empty output.
        if (ImmersiveEnchantingBackportConfig.restrictOrdinaryAnvilEnchantmentTransfer()
                && isBlockedOrdinaryEnchantmentTransfer(left, right)) {
            func_75139_a(2).func_75215_d(ItemStack.field_190927_a);
            field_82854_e = 0;
            field_82856_l = 0;
            func_75142_b();
            return;
        }

        super.func_82848_d();

        // With no left stack, the inherited result stands.
        if (left.func_190926_b()) {
            return;
        }

        boolean materialRepairEnabled = ImmersiveEnchantingBackportConfig.reworkEnchantedItemMaterialRepair();
        boolean flatRenameEnabled = ImmersiveEnchantingBackportConfig.flatAnvilRenameCost();
        boolean realRename = isRealRename(left);

        boolean canApplyFlatRename = flatRenameEnabled && realRename;
        boolean canApplyMaterialRepair = materialRepairEnabled && isQualifyingMaterialRepair(left, right);

        // With the right slot empty, only a rename can change the result, costing a flat one level
        // and no materials.
        if (right.func_190926_b()) {
            if (canApplyFlatRename) {
                applyReworkedOutput(left, right, 0, true, false);
            }
            return;
        }

        // If neither rework applies, the inherited result is kept. When materials are used, a real
        // rename still applies, but prior-work costs are added only when flat renaming is off.
        if (canApplyMaterialRepair) {
            int materialsUsed = countRepairMaterials(left, right);

            if (materialsUsed > 0) {
                applyReworkedOutput(left, right, materialsUsed, realRename, realRename && !flatRenameEnabled);
            } else {
                // A qualifying pair that would consume nothing gets an empty output instead of the
                // inherited result.
                func_75139_a(2).func_75215_d(ItemStack.field_190927_a);
                field_82854_e = 0;
                field_82856_l = 0;
                func_75142_b();
            }
        }
    }

    @Override
    public void func_82850_a(String newName) {
        // The name is stored before the super call, so any recalculation that call triggers reads
        // the new name.
        repairedItemName = newName;
        super.func_82850_a(newName);
    }

    /**
     * Only two non-empty stacks can be blocked, and an ancient book on either side exempts them.
     * Otherwise any enchantment on the right stack blocks the pair.
     */
    private boolean isBlockedOrdinaryEnchantmentTransfer(ItemStack left, ItemStack right) {
        if (left.func_190926_b() || right.func_190926_b()) {
            return false;
        }

        if (AncientBookHelper.isAncientBook(left) || AncientBookHelper.isAncientBook(right)) {
            return false;
        }

        return !EnchantmentHelper.func_82781_a(right).isEmpty();
    }

    /**
     * The right stack must be non-empty and accepted by the left item's func_82789_a. The left
     * stack must pass func_77984_f and func_77951_h and carry enchantments.
     */
    private boolean isQualifyingMaterialRepair(ItemStack left, ItemStack right) {
        return !right.func_190926_b()
                && left.func_77984_f()
                && left.func_77951_h()
                && !EnchantmentHelper.func_82781_a(left).isEmpty()
                && left.func_77973_b().func_82789_a(left, right);
    }

    // Simulates repairing a copy, each material restoring a quarter of max damage, to count how many are consumed.
    private int countRepairMaterials(ItemStack left, ItemStack right) {
        ItemStack repaired = left.func_77946_l();
        // Example: damage 100 and max 250 give 62 per material. After one material the damage is
        // 38, and the next restores 38. The step is then 0 and the loop stops at 2, or sooner if
        // the right stack holds fewer items.
        int repairPerMaterial = Math.min(repaired.func_77952_i(), repaired.func_77958_k() / 4);
        int materialsUsed = 0;

        while (repairPerMaterial > 0 && materialsUsed < right.func_190916_E()) {
            repaired.func_77964_b(repaired.func_77952_i() - repairPerMaterial);
            materialsUsed++;
            repairPerMaterial = Math.min(repaired.func_77952_i(), repaired.func_77958_k() / 4);
        }

        return materialsUsed;
    }

    private void applyReworkedOutput(
            ItemStack left,
            ItemStack right,
            int materialsUsed,
            boolean applyRename,
            boolean applyVanillaRenamePriorWork
    ) {
        if (materialsUsed <= 0 && !applyRename) {
            func_75139_a(2).func_75215_d(ItemStack.field_190927_a);
            field_82854_e = 0;
            field_82856_l = 0;
            func_75142_b();
            return;
        }

        ItemStack output = left.func_77946_l();

        // Repeats the quarter steps of countRepairMaterials so the output matches the counted
        // materials. The break stops at a zero step.
        for (int i = 0; i < materialsUsed; i++) {
            int repairAmount = Math.min(output.func_77952_i(), output.func_77958_k() / 4);

            if (repairAmount <= 0) {
                break;
            }

            output.func_77964_b(output.func_77952_i() - repairAmount);
        }

        if (applyRename) {
            applyName(output);
        }

        // Flat cost: one level per material plus one for a rename.
        field_82856_l = materialsUsed;
        field_82854_e = materialsUsed + (applyRename ? 1 : 0);

        if (applyVanillaRenamePriorWork) {
            // Prior-work values of both inputs are added to the total. The output's own value
            // becomes twice the larger of its value and the right stack's, plus one: for example,
            // 3 and 1 give 7.
            field_82854_e += left.func_82838_A() + (right.func_190926_b() ? 0 : right.func_82838_A());

            int outputRepairCost = output.func_82838_A();
            if (!right.func_190926_b() && outputRepairCost < right.func_82838_A()) {
                outputRepairCost = right.func_82838_A();
            }

            output.func_82841_c(outputRepairCost * 2 + 1);
        }

        if (field_82854_e <= 0) {
            output = ItemStack.field_190927_a;
        }

        func_75139_a(2).func_75215_d(output);
        func_75142_b();
    }

    private boolean isRealRename(ItemStack stack) {
        // A blank name counts as a rename only when func_82837_s is true for the stack. A name
        // equal to func_82833_r is not a rename.
        if (StringUtils.isBlank(repairedItemName)) {
            return stack.func_82837_s();
        }

        return !repairedItemName.equals(stack.func_82833_r());
    }

    private void applyName(ItemStack stack) {
        // Matches isRealRename: a blank name calls func_135074_t rather than setting an empty
        // name.
        if (StringUtils.isBlank(repairedItemName)) {
            stack.func_135074_t();
        } else {
            stack.func_151001_c(repairedItemName);
        }
    }
}
