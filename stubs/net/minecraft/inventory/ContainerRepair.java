// Stand-in for Minecraft 1.12.2 and Forge (not their code): the vanilla anvil. Slot 0 is the item,
// 1 the material or book, 2 the result; the player's inventory follows. Its result follows the
// plain anvil rules: AnvilUpdateEvent first (canceled: no result), then material repair, or
// combining two of an item or applying a book (durability, enchantments by rarity), and renaming,
// each costing levels plus the inputs' prior work; 40 levels or more is too expensive.
package net.minecraft.inventory;

import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;

public class ContainerRepair extends Container {
    private final IInventory field_82852_f = new InventoryBasic("Result", false, 1);
    private final IInventory field_82853_g = new InventoryBasic("Repair", true, 2) {
        @Override
        public void func_70296_d() {
            ContainerRepair.this.func_82848_d();
        }
    };
    public int field_82854_e;
    public int field_82856_l;
    private String field_82857_m;
    private final EntityPlayer field_82855_n;

    public ContainerRepair(InventoryPlayer playerInventory, World world, BlockPos pos, EntityPlayer player) {
        this.field_82855_n = player;
        func_75146_a(new Slot(field_82853_g, 0, 27, 47));
        func_75146_a(new Slot(field_82853_g, 1, 76, 47));
        func_75146_a(new Slot(field_82852_f, 2, 134, 47) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                return false;
            }

            @Override
            public ItemStack func_75211_c() {
                return field_82852_f.func_70301_a(0);
            }

            @Override
            public void func_75215_d(ItemStack stack) {
                field_82852_f.func_70299_a(0, stack);
            }

            @Override
            public ItemStack func_75209_a(int amount) {
                return field_82852_f.func_70298_a(0, amount);
            }

            @Override
            public boolean func_82869_a(EntityPlayer player) {
                return (player.func_184812_l_() || player.field_71068_ca >= field_82854_e) && field_82854_e > 0 && func_75216_d();
            }

            @Override
            public ItemStack func_190901_a(EntityPlayer player, ItemStack stack) {
                takeResult(player, stack);
                return stack;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    /**
     * The game also rolls to damage or break the anvil here, using the chance read back from
     * AnvilRepairEvent (12% unless a handler changes it), and plays a sound; this stub does
     * neither.
     */
    private void takeResult(EntityPlayer player, ItemStack output) {
        ItemStack left = field_82853_g.func_70301_a(0);
        ItemStack right = field_82853_g.func_70301_a(1);
        MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(player, left.func_77946_l(), right.func_77946_l(), output));
        if (!player.func_184812_l_()) {
            player.func_82242_a(-field_82854_e);
        }
        if (field_82856_l > 0 && right.func_190916_E() > field_82856_l) {
            right.func_190918_g(field_82856_l);
        } else {
            right = ItemStack.field_190927_a;
        }
        field_82854_e = 0;
        field_82853_g.func_70299_a(1, right);
        field_82853_g.func_70299_a(0, ItemStack.field_190927_a);
    }

    public void func_82848_d() {
        ItemStack left = field_82853_g.func_70301_a(0);
        ItemStack right = field_82853_g.func_70301_a(1);
        field_82854_e = 1;
        field_82856_l = 0;
        if (left.func_190926_b()) {
            setResult(ItemStack.field_190927_a, 0);
            return;
        }
        int priorWork = left.func_82838_A() + (right.func_190926_b() ? 0 : right.func_82838_A());
        if (!right.func_190926_b()) {
            AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, priorWork);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                field_82856_l = 0;
                setResult(ItemStack.field_190927_a, 0);
                return;
            }
            if (!event.getOutput().func_190926_b()) {
                field_82856_l = event.getMaterialCost();
                setResult(event.getOutput(), event.getCost());
                return;
            }
        }
        ItemStack output = left.func_77946_l();
        int cost = 0;
        if (!right.func_190926_b()) {
            boolean book = right.func_77973_b() == Items.field_151134_bR;
            if (output.func_77984_f() && output.func_77973_b().func_82789_a(left, right)) {
                int step = Math.min(output.func_77952_i(), output.func_77958_k() / 4);
                if (step <= 0) {
                    setResult(ItemStack.field_190927_a, 0);
                    return;
                }
                int used = 0;
                for (; step > 0 && used < right.func_190916_E(); used++) {
                    output.func_77964_b(output.func_77952_i() - step);
                    cost++;
                    step = Math.min(output.func_77952_i(), output.func_77958_k() / 4);
                }
                field_82856_l = used;
            } else {
                if (!book && (output.func_77973_b() != right.func_77973_b() || !output.func_77984_f())) {
                    setResult(ItemStack.field_190927_a, 0);
                    return;
                }
                if (output.func_77984_f() && !book) {
                    int max = output.func_77958_k();
                    int remaining = (max - left.func_77952_i()) + (max - right.func_77952_i()) + max * 12 / 100;
                    int damage = Math.max(0, max - remaining);
                    if (damage < output.func_77952_i()) {
                        output.func_77964_b(damage);
                        cost += 2;
                    }
                }
                Map<Enchantment, Integer> result = EnchantmentHelper.func_82781_a(left);
                boolean applied = false;
                for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.func_82781_a(right).entrySet()) {
                    Enchantment enchantment = entry.getKey();
                    int current = result.containsKey(enchantment) ? result.get(enchantment) : 0;
                    int level = entry.getValue();
                    level = current == level ? level + 1 : Math.max(current, level);
                    boolean fits = enchantment.func_92089_a(left) || field_82855_n.func_184812_l_()
                            || left.func_77973_b() == Items.field_151134_bR;
                    for (Enchantment existing : result.keySet()) {
                        if (existing != enchantment && !enchantment.func_191560_c(existing)) {
                            fits = false;
                            cost++;
                        }
                    }
                    if (!fits) {
                        continue;
                    }
                    applied = true;
                    result.put(enchantment, Math.min(level, enchantment.func_77325_b()));
                    int rarityCost = enchantment.func_77324_c() == Enchantment.Rarity.COMMON ? 1
                            : enchantment.func_77324_c() == Enchantment.Rarity.UNCOMMON ? 2
                            : enchantment.func_77324_c() == Enchantment.Rarity.RARE ? 4 : 8;
                    // The game caps the level at the enchantment's maximum before this sum; here
                    // the uncapped level is charged, so two level-5 copies of a level-5-maximum
                    // enchantment are charged for 6 but apply 5.
                    cost += (book ? Math.max(1, rarityCost / 2) : rarityCost) * level;
                }
                // The game clears the result for any item when some enchantment did not fit and
                // none did; here only books are refused this way.
                if (book && !applied) {
                    setResult(ItemStack.field_190927_a, 0);
                    return;
                }
                EnchantmentHelper.func_82782_a(result, output);
            }
        }
        if (field_82857_m == null || field_82857_m.trim().isEmpty()) {
            if (left.func_82837_s()) {
                cost++;
                output.func_135074_t();
            }
        } else if (!field_82857_m.equals(left.func_82833_r())) {
            cost++;
            output.func_151001_c(field_82857_m);
        }
        int total = priorWork + cost;
        // The game caps a rename-only cost at 39, so renaming alone is never too expensive; here
        // no such cap applies.
        if (cost <= 0 || (total >= 40 && !field_82855_n.func_184812_l_())) {
            setResult(ItemStack.field_190927_a, total);
            return;
        }
        // The game leaves prior work unchanged after a rename alone; here any change doubles it
        // plus one.
        int priorWorkOut = Math.max(output.func_82838_A(), right.func_190926_b() ? 0 : right.func_82838_A());
        output.func_82841_c(priorWorkOut * 2 + 1);
        setResult(output, total);
    }

    private void setResult(ItemStack output, int cost) {
        field_82852_f.func_70299_a(0, output);
        field_82854_e = cost;
        func_75142_b();
    }

    /** The cost travels to the client as window property 0. */
    @Override
    public void func_75132_a(IContainerListener listener) {
        super.func_75132_a(listener);
        listener.func_71112_a(this, 0, field_82854_e);
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();
        for (IContainerListener listener : field_75149_d) {
            listener.func_71112_a(this, 0, field_82854_e);
        }
    }

    @Override
    public void func_75137_b(int id, int data) {
        if (id == 0) {
            field_82854_e = data;
        }
    }

    public void func_82850_a(String name) {
        this.field_82857_m = name;
        ItemStack output = field_82852_f.func_70301_a(0);
        if (!output.func_190926_b()) {
            if (name == null || name.trim().isEmpty()) {
                output.func_135074_t();
            } else {
                output.func_151001_c(name);
            }
        }
        func_82848_d();
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = func_75139_a(index);
        if (!slot.func_75216_d() || !slot.func_82869_a(player)) {
            return ItemStack.field_190927_a;
        }
        ItemStack stack = slot.func_75211_c();
        ItemStack original = stack.func_77946_l();
        // The game merges inputs 0 and 1 into the player slots from the start, not from the end.
        if (!(index < 3 ? func_75135_a(stack, 3, 39, true) : func_75135_a(stack, 0, 2, false))) {
            return ItemStack.field_190927_a;
        }
        if (index == 2) {
            slot.func_190901_a(player, original);
        }
        slot.func_75215_d(stack.func_190926_b() ? ItemStack.field_190927_a : stack);
        return original;
    }

    /**
     * The game requires an anvil block still at pos and the player within 8 blocks; world and pos
     * go unused here.
     */
    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        for (int i = 0; i < 2; i++) {
            ItemStack stack = field_82853_g.func_70304_b(i);
            if (!stack.func_190926_b() && !player.field_71071_by.func_70441_a(stack)) {
                player.func_71019_a(stack, false);
            }
        }
    }
}
