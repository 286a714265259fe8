// Stand-in for Forge 1.12.2 (not Forge's code): the mods' channels and GUI handlers. Opening a GUI
// on the server opens the container and (in client mode) the client's screen for it, as the
// game's open-window packet would.
package net.minecraftforge.fml.common.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public class NetworkRegistry {
    public static final NetworkRegistry INSTANCE = new NetworkRegistry();
    private final Map<Object, IGuiHandler> guiHandlers = new HashMap<>();

    public SimpleNetworkWrapper newSimpleChannel(String name) {
        return new SimpleNetworkWrapper(name);
    }

    public void registerGuiHandler(Object mod, IGuiHandler handler) {
        guiHandlers.put(mod, handler);
    }

    public void openGui(EntityPlayer player, Object mod, int id, World world, int x, int y, int z) {
        IGuiHandler handler = guiHandlers.get(mod);
        if (handler == null) {
            return;
        }
        // The client screen is built here in-process under the client side and no packet is sent,
        // unlike Forge.
        if (player instanceof EntityPlayerMP) {
            Object container = handler.getServerGuiElement(id, player, world, x, y, z);
            if (container instanceof Container) {
                EntityPlayerSP client = ((EntityPlayerMP) player).client;
                Object[] screen = new Object[1];
                if (client != null) {
                    FMLCommonHandler.instance().runAs(Side.CLIENT,
                            () -> screen[0] = handler.getClientGuiElement(id, client, client.field_70170_p, x, y, z));
                }
                ((EntityPlayerMP) player).showContainer((Container) container, screen[0]);
            }
        } else if (Minecraft.func_71410_x() != null) {
            Minecraft.func_71410_x().showModScreen(handler.getClientGuiElement(id, player, world, x, y, z), -1);
        }
    }
}
