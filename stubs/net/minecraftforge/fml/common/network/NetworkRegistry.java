// Stand-in for Forge 1.12.2 (not Forge's code): the mods' channels and GUI handlers. Opening a GUI
// on the server opens the container, then (in client mode) the client's screen, as the game's
// open-window packet would.
package net.minecraftforge.fml.common.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

public class NetworkRegistry {
    public static final NetworkRegistry INSTANCE = new NetworkRegistry();
    private final Map<Object, IGuiHandler> guiHandlers = new HashMap<>();
    /** Host: shows a client screen for the client's player (client mode), given the server's window id or -1. */
    public ClientScreens clientScreens;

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
        if (!world.field_72995_K) {
            Object element = handler.getServerGuiElement(id, player, world, x, y, z);
            if (!(element instanceof Container)) {
                return;
            }
            player.showContainer((Container) element);
            EntityPlayer client = player instanceof EntityPlayerMP ? ((EntityPlayerMP) player).client : null;
            if (client != null && clientScreens != null) {
                clientScreens.show(handler.getClientGuiElement(id, client, client.field_70170_p, x, y, z),
                        ((Container) element).field_75152_c);
            }
        } else if (clientScreens != null) {
            clientScreens.show(handler.getClientGuiElement(id, player, world, x, y, z), -1);
        }
    }

    public interface ClientScreens {
        void show(Object screen, int windowId);
    }
}
