// Stand-in for Minecraft 1.12.2 (not the game's code): a count of one item, with its damage/meta
// and NBT tag. Enchantments live in the tag under "ench" (id and lvl shorts).
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.init.Items;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private final Item field_151002_e;
    private int field_77994_a;
    private int field_77991_e;
    private NBTTagCompound field_77990_d;

    public ItemStack(Block block) {
        this(Item.func_150898_a(block), 1);
    }

    public ItemStack(Block block, int count, int meta) {
        this(Item.func_150898_a(block), count, meta);
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, 0);
    }

    public ItemStack(Item item, int count, int meta) {
        this.field_151002_e = item;
        this.field_77994_a = count;
        this.field_77991_e = Math.max(0, meta);
    }

    public boolean func_190926_b() {
        return this == field_190927_a || field_151002_e == null || field_151002_e == Items.field_190931_a
                || field_77994_a <= 0;
    }

    public Item func_77973_b() {
        return func_190926_b() ? Items.field_190931_a : field_151002_e;
    }

    public int func_190916_E() {
        return func_190926_b() ? 0 : field_77994_a;
    }

    public void func_190920_e(int count) {
        this.field_77994_a = count;
    }

    public void func_190917_f(int amount) {
        func_190920_e(field_77994_a + amount);
    }

    public void func_190918_g(int amount) {
        func_190917_f(-amount);
    }

    public ItemStack func_77979_a(int amount) {
        int taken = Math.min(amount, field_77994_a);
        ItemStack split = func_77946_l();
        split.func_190920_e(taken);
        func_190918_g(taken);
        return split;
    }

    public ItemStack func_77946_l() {
        if (func_190926_b()) {
            return field_190927_a;
        }
        ItemStack copy = new ItemStack(field_151002_e, field_77994_a, field_77991_e);
        if (field_77990_d != null) {
            copy.field_77990_d = field_77990_d.func_74737_b();
        }
        return copy;
    }

    public int func_77960_j() {
        return field_77991_e;
    }

    public void func_77964_b(int meta) {
        this.field_77991_e = Math.max(0, meta);
    }

    public int func_77952_i() {
        return field_77991_e;
    }

    public int func_77958_k() {
        return func_77973_b().func_77612_l();
    }

    /**
     * Unlike the game, the "Unbreakable" tag is not checked, so a stack carrying it still counts
     * as damageable.
     */
    public boolean func_77984_f() {
        return !func_190926_b() && func_77973_b().func_77645_m();
    }

    public boolean func_77951_h() {
        return func_77984_f() && field_77991_e > 0;
    }

    public int func_77976_d() {
        return func_77973_b().getItemStackLimit(this);
    }

    public boolean func_77985_e() {
        return func_77976_d() > 1 && (!func_77984_f() || !func_77951_h());
    }

    public boolean func_77942_o() {
        return !func_190926_b() && field_77990_d != null;
    }

    public NBTTagCompound func_77978_p() {
        return field_77990_d;
    }

    public void func_77982_d(NBTTagCompound tag) {
        this.field_77990_d = tag;
    }

    public NBTTagCompound func_190925_c(String key) {
        if (field_77990_d == null) {
            field_77990_d = new NBTTagCompound();
        }
        if (!field_77990_d.func_150297_b(key, 10)) {
            field_77990_d.func_74782_a(key, new NBTTagCompound());
        }
        return field_77990_d.func_74775_l(key);
    }

    /**
     * The game also writes non-empty capability data under "ForgeCaps" here; this stub writes
     * none.
     */
    public NBTTagCompound func_77955_b(NBTTagCompound out) {
        out.func_74778_a("id", String.valueOf(func_77973_b().getRegistryName()));
        out.func_74774_a("Count", (byte) field_77994_a);
        out.func_74777_a("Damage", (short) field_77991_e);
        if (field_77990_d != null) {
            out.func_74782_a("tag", field_77990_d.func_74737_b());
        }
        return out;
    }

    /**
     * Unlike the game, "ForgeCaps" is not read back.
     */
    public ItemStack(NBTTagCompound in) {
        this(itemByName(in.func_74779_i("id")), in.func_74771_c("Count"), in.func_74765_d("Damage"));
        if (in.func_150297_b("tag", 10)) {
            this.field_77990_d = in.func_74775_l("tag").func_74737_b();
        }
    }

    public NBTTagList func_77986_q() {
        return field_77990_d != null ? field_77990_d.func_150295_c("ench", 10) : new NBTTagList();
    }

    public void func_77966_a(Enchantment enchantment, int level) {
        NBTTagList list = func_77986_q();
        NBTTagCompound entry = new NBTTagCompound();
        entry.func_74777_a("id", (short) Enchantment.func_185258_b(enchantment));
        entry.func_74777_a("lvl", (short) level);
        list.func_74742_a(entry);
        if (field_77990_d == null) {
            field_77990_d = new NBTTagCompound();
        }
        field_77990_d.func_74782_a("ench", list);
    }

    /** The tooltip: the name, what the item adds, its enchantments, then ItemTooltipEvent's changes. */
    public List<String> func_82840_a(EntityPlayer player, ITooltipFlag flag) {
        // The game's tooltip also shows lore, attribute modifiers and advanced-mode lines and
        // obeys HideFlags; none of that is added here.
        List<String> lines = new ArrayList<>();
        lines.add(func_82833_r());
        func_77973_b().func_77624_a(this, player == null ? null : player.field_70170_p, lines, flag);
        for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.func_82781_a(this).entrySet()) {
            lines.add(TextFormatting.GRAY + entry.getKey().func_77316_c(entry.getValue()));
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    public String func_82833_r() {
        // The game falls back to a "LocName" translation key in the display tag; this stub does
        // not.
        NBTTagCompound display = field_77990_d == null ? null : field_77990_d.func_74775_l("display");
        if (display != null && display.func_150297_b("Name", 8)) {
            return display.func_74779_i("Name");
        }
        return func_77973_b().func_77653_i(this);
    }

    public boolean func_82837_s() {
        return field_77990_d != null && field_77990_d.func_74775_l("display").func_150297_b("Name", 8);
    }

    public ItemStack func_151001_c(String name) {
        func_190925_c("display").func_74778_a("Name", name);
        return this;
    }

    public void func_135074_t() {
        if (field_77990_d == null) {
            return;
        }
        NBTTagCompound display = field_77990_d.func_74775_l("display");
        display.func_82580_o("Name");
        if (display.func_82582_d()) {
            field_77990_d.func_82580_o("display");
            if (field_77990_d.func_82582_d()) {
                field_77990_d = null;
            }
        }
    }

    public int func_82838_A() {
        return field_77990_d != null && field_77990_d.func_150297_b("RepairCost", 3) ? field_77990_d.func_74762_e("RepairCost") : 0;
    }

    public void func_82841_c(int cost) {
        if (field_77990_d == null) {
            field_77990_d = new NBTTagCompound();
        }
        field_77990_d.func_74768_a("RepairCost", cost);
    }

    public static boolean func_179545_c(ItemStack a, ItemStack b) {
        return a == b || (!a.func_190926_b() && !b.func_190926_b() && a.func_77973_b() == b.func_77973_b()
                && a.field_77991_e == b.field_77991_e);
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) {
            return true;
        }
        if (a.func_190926_b() || b.func_190926_b()) {
            return false;
        }
        NBTTagCompound ta = a.field_77990_d;
        NBTTagCompound tb = b.field_77990_d;
        // The game also requires compatible capabilities; this stub compares only the tags, by
        // their text.
        return ta == null ? tb == null : ta.equals(tb);
    }

    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) {
            return true;
        }
        return !a.func_190926_b() && !b.func_190926_b() && a.field_77994_a == b.field_77994_a
                && func_179545_c(a, b) && func_77970_a(a, b);
    }

    @Override
    public String toString() {
        // The game prints the item's unlocalized name and no tag; this stub prints the item itself
        // and its tag.
        return func_190916_E() + "x" + func_77973_b() + "@" + field_77991_e + (field_77990_d == null ? "" : field_77990_d.toString());
    }

    private static Item itemByName(String name) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(name));
        return item == null ? Items.field_190931_a : item;
    }
}
