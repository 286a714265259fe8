/*
 * Writes stub enchantment-cost files, built from every registered enchantment id and its max
 * level, into a fixed folder under the current save root's generated directory, then tells the
 * sender the folder path in green. It needs the owner permission level, ignores its arguments, and
 * turns a write failure into a command error carrying the IO message.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.StubCostFiles;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.DimensionManager;

/** {@code /immersiveenchanting generateEmptyDatapack} – writes stub cost files into the world's save folder. */
final class GenerateEmptyDatapack implements SubCommand {

    /** Generated-datapack folder name in the world's {@code generated} directory. */
    private static final String FOLDER = "immersiveenchanting_GENERATED_DATAPACK";

    /** The {@code generated} directory under the save root. */
    private static final String GENERATED = "generated";

    private static final String SUCCESS = "immersiveenchanting.command.generate_empty_datapack";
    private static final String FAILED = "immersiveenchanting.command.generate_empty_datapack_failed";

    @Override
    public String name() {
        return "generateEmptyDatapack";
    }

    @Override
    public int permissionLevel() {
        return CommandPermissions.OWNER;
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Making the path absolute and normalized lets the reply show a full path without dot
        // segments.
        Path folder = new File(new File(DimensionManager.getCurrentSaveRootDirectory(), GENERATED), FOLDER)
                .toPath().toAbsolutePath().normalize();
        try {
            StubCostFiles.write(folder, maxLevels());
        } catch (IOException e) {
            // On failure the sender gets only this error; the success message is reached only
            // after write returns normally.
            throw new CommandException(FAILED, e.getMessage());
        }
        TextComponentString path = new TextComponentString(folder.toString());
        path.func_150255_a(new Style().func_150238_a(TextFormatting.GREEN));
        sender.func_145747_a(new TextComponentTranslation(SUCCESS, path));
    }

    /** Every registered enchantment id with its max level — the stub files' skeleton. */
    private static Map<String, Integer> maxLevels() {
        // LinkedHashMap keeps the registry's iteration order; keys are full namespace:path
        // strings, and values are each enchantment's max level.
        Map<String, Integer> levels = new LinkedHashMap<>();
        for (ResourceLocation key : Enchantment.field_185264_b.func_148742_b()) {
            levels.put(key.toString(), Enchantment.field_185264_b.func_82594_a(key).func_77325_b());
        }
        return levels;
    }
}
