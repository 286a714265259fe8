// Stand-in for Minecraft 1.12.2 (not the game's code): reads and writes a stack's enchantments
// ("StoredEnchantments" on an enchanted book, "ench" on anything else).
package net.minecraft.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.init.Items;
import net.minecraft.item.ItemEnchantedBook;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class EnchantmentHelper {
    public static Map<Enchantment, Integer> func_82781_a(ItemStack stack) {
        NBTTagList list = stack.func_77973_b() == Items.field_151134_bR
                ? ItemEnchantedBook.func_92110_g(stack) : stack.func_77986_q();
        return func_82783_a(list);
    }

    public static Map<Enchantment, Integer> func_82783_a(NBTTagList list) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        // On an enchanted book this replaces the StoredEnchantments list, removing it on an empty
        // map; the game merges each entry in and only removes ench.
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            Enchantment enchantment = Enchantment.func_185262_c(entry.func_74765_d("id"));
            if (enchantment != null) {
                result.put(enchantment, Integer.valueOf(entry.func_74765_d("lvl")));
            }
        }
        return result;
    }

    public static void func_82782_a(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74777_a("id", (short) Enchantment.func_185258_b(entry.getKey()));
            tag.func_74777_a("lvl", (short) entry.getValue().intValue());
            list.func_74742_a(tag);
        }
        String key = stack.func_77973_b() == Items.field_151134_bR ? "StoredEnchantments" : "ench";
        if (list.func_82582_d()) {
            if (stack.func_77942_o()) {
                stack.func_77978_p().func_82580_o(key);
            }
            return;
        }
        if (!stack.func_77942_o()) {
            stack.func_77982_d(new NBTTagCompound());
        }
        stack.func_77978_p().func_74782_a(key, list);
    }

    public static int func_77506_a(Enchantment enchantment, ItemStack stack) {
        // Reads a book's StoredEnchantments too, where the game reads only ench.
        Integer level = func_82781_a(stack).get(enchantment);
        return level == null ? 0 : level;
    }

    public static boolean func_190938_b(ItemStack stack) {
        return func_77506_a(Enchantment.func_180305_b("binding_curse"), stack) > 0;
    }
}
