// Stand-in for Minecraft 1.12.2 (not the game's code): a window click is made on the client's
// container, then sent to the server, whose container does it again and sends back its changes.
package net.minecraft.client.multiplayer;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

public class PlayerControllerMP {
    private final NetHandlerPlayClient field_78774_b;

    public PlayerControllerMP(NetHandlerPlayClient connection) {
        this.field_78774_b = connection;
    }

    public ItemStack func_187098_a(int windowId, int slotId, int mouseButton, ClickType type, EntityPlayer player) {
        ItemStack result = player.field_71070_bA.func_184996_a(slotId, mouseButton, type, player);
        final EntityPlayerMP server = field_78774_b.server.field_147369_b;
        FMLCommonHandler.instance().runAs(Side.SERVER, () -> {
            Container open = server.field_71070_bA;
            if (open != null && open.field_75152_c == windowId) {
                open.func_184996_a(slotId, mouseButton, type, server);
                open.func_75142_b();
            }
        });
        player.field_71071_by.func_70437_b(server.field_71071_by.func_70445_o().func_77946_l());
        return result;
    }
}
