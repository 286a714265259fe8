package host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemEnchantedBook;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;

/** Acts in the launcher's world: config edits as an admin makes them, vanilla books, items lying about. */
public final class WorldTestHost {
    private WorldTestHost() {
    }

    private static File configFile() {
        return new File(TestHost.configDir(), "ImmersiveEnchantingBackport.json");
    }

    /** Sets the option (in whichever category holds it) in the config file, then reloads it with /ie_reload_recipes. */
    public static void option(String key, Object value) throws IOException {
        JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> category : root.entrySet()) {
            if (category.getValue().getAsJsonObject().has(key)) {
                JsonPrimitive primitive = value instanceof Boolean ? new JsonPrimitive((Boolean) value)
                        : value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(value.toString());
                category.getValue().getAsJsonObject().add(key, primitive);
            }
        }
        Files.write(configFile().toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(root).getBytes(StandardCharsets.UTF_8));
        TestHost.run("ie_reload_recipes");
    }

    /** Puts back the default config: the file is removed and the reload writes it anew. */
    public static void defaultOptions() {
        configFile().delete();
        TestHost.run("ie_reload_recipes");
    }

    public static ItemStack enchantedBook(String enchantment, int level) {
        return ItemEnchantedBook.func_92111_a(new EnchantmentData(Enchantment.func_180305_b(enchantment), level));
    }

    /** Takes up the items lying within a block of the position and returns their stacks. */
    public static List<ItemStack> itemsAround(BlockPos pos) {
        List<ItemStack> items = new ArrayList<>();
        Launcher.world.field_72996_f.removeIf(entity -> {
            boolean near = entity instanceof EntityItem
                    && entity.func_70092_e(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5) < 2;
            if (near) {
                items.add(((EntityItem) entity).func_92059_d());
            }
            return near;
        });
        return items;
    }
}
