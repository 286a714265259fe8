/*
 * Sends the server's settings, cost registry and mod icon map to a client in one message. The
 * client installs them as its own copies and then shows any join warnings. Each part serializes
 * itself. fromBytes must read in the same order that toBytes writes, which is settings, registry,
 * icons; changing one order without the other would misread the stream.
 */
package com.dordano.immersiveenchanting.networking;

import com.dordano.immersiveenchanting.config.ServerSettings;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.datapack.mod_icons.ModIconMap;
import com.dordano.immersiveenchanting.datapack.mod_icons.ModIcons;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** The cost registry, server settings and mod icons; replaces the client's copies. */
public final class CostRegistryPacket implements IMessage {

    private ServerSettings settings;
    private CostRegistry registry;
    private ModIconMap icons;

    public CostRegistryPacket() {
    }

    /**
     * The constructor takes its arguments as registry, icons, settings, which is not the order in
     * which they are written.
     */
    CostRegistryPacket(CostRegistry registry, ModIconMap icons, ServerSettings settings) {
        this.registry = registry;
        this.icons = icons;
        this.settings = settings;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        settings = ServerSettings.read(buf);
        registry = CostRegistry.read(buf);
        icons = ModIconMap.read(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        settings.write(buf);
        registry.write(buf);
        icons.write(buf);
    }

    /**
     * The registry and settings are installed before showJoinWarnings runs, and that call gets the
     * registry that was just installed.
     */
    private void apply() {
        CostRegistry.setClient(registry);
        ServerSettings.setClient(settings);
        ModIcons.set(icons);
        ClientPackets.showJoinWarnings(registry);
    }

    public static final class Handler implements IMessageHandler<CostRegistryPacket, IMessage> {

        @Override
        public IMessage onMessage(CostRegistryPacket message, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(message::apply);
            return null;
        }
    }
}
