/*
 * Defines a server command that plays one of three mod sounds at the sending player's position for
 * testing. Execution maps the single argument to a sound and a category, and stops with the usage
 * message on a bad argument. It then honours the client sound switch in config, plays the sound
 * through the player's world and reports back in chat.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.sound.ModSounds;

import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

public class CommandSoundTest extends CommandBase {

    @Override
    public String func_71517_b() {
        return "ie_sound_test";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_sound_test <node_hover|apply|bookshelf>";
    }

    /**
     * Returns 2 as the permission level a sender needs to run this command.
     */
    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos targetPos) {
        if (args.length == 1) {
            // Only the first argument gets suggestions: the test names matching the text typed so
            // far. Any later position gets an empty list.
            return func_71530_a(args, new String[] { "node_hover", "apply", "bookshelf" });
        }
        return Collections.<String>emptyList();
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length != 1) {
            throw new CommandException(func_71518_a(sender));
        }

        // The sender is resolved as a player before anything else, so a non-player sender fails
        // here with a command error.
        EntityPlayer player = func_71521_c(sender);
        // The name is checked before the config switch, so an unknown name is rejected with the
        // usage text even when sounds are disabled.
        SoundEvent sound = soundFor(args[0]);
        if (sound == null) {
            throw new CommandException(func_71518_a(sender));
        }
        SoundCategory category = categoryFor(args[0]);
        // With sounds disabled, the request is logged and the sender is told why, and nothing is
        // played.
        if (!ImmersiveEnchantingBackportConfig.enableSounds()) {
            ImmersiveEnchanting.logger.info(
                    "Sound request ie_sound_test skipped: Client.enableSounds=false requested={}.",
                    args[0]);
            sender.func_145747_a(new TextComponentString("Immersive Enchanting sounds are disabled in config."));
            return;
        }
        ImmersiveEnchanting.logger.info(
                "Sound request ie_sound_test: server world.playSound requested={} registry={} pos={} {} {} category={} volume=1.0 pitch=1.0.",
                args[0], sound.getRegistryName(), player.field_70165_t, player.field_70163_u, player.field_70161_v,
                category);
        // Passing null as the excluded player means the sender hears the sound too. Volume and
        // pitch are fixed at 1.0, matching the log line above.
        player.field_70170_p.func_184148_a(null,
                player.field_70165_t,
                player.field_70163_u,
                player.field_70161_v,
                sound,
                category,
                1.0F,
                1.0F);
        sender.func_145747_a(new TextComponentString("Played sound test: " + args[0] + " (" + sound.getRegistryName() + ")"));
    }

    /**
     * Maps the exact, case-sensitive argument to a sound. It returns null for anything else, which
     * the caller treats as an invalid argument.
     */
    private static SoundEvent soundFor(String name) {
        if ("node_hover".equals(name)) {
            return ModSounds.NODE_HOVER;
        }
        if ("apply".equals(name)) {
            return ModSounds.ENCHANT_APPLY_SUCCESS;
        }
        if ("bookshelf".equals(name)) {
            return ModSounds.ANCIENT_BOOKSHELF_OPEN;
        }
        return null;
    }

    /**
     * Only bookshelf maps to the block category, while node_hover and apply fall through to the
     * player category.
     */
    private static SoundCategory categoryFor(String name) {
        if ("bookshelf".equals(name)) {
            return SoundCategory.BLOCKS;
        }
        return SoundCategory.PLAYERS;
    }
}
