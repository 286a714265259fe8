// Stand-in for Minecraft 1.12.2 (not the game's code): a player on the server. As a container
// listener it hands slot changes to its client's open container (in client mode), as the game's
// connection would; chat goes to standard output, without its formatting codes.
package net.minecraft.entity.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class EntityPlayerMP extends EntityPlayer implements IContainerListener {
    public NetHandlerPlayServer field_71135_a = new NetHandlerPlayServer(this);
    public int field_71139_cq;
    /** Host: the client's player in client mode, else null. */
    public EntityPlayerSP client;
    public boolean op = true;

    public EntityPlayerMP(MinecraftServer server, WorldServer world, String name) {
        super(world, name);
    }

    public WorldServer func_71121_q() {
        return (WorldServer) field_70170_p;
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        System.out.println(TextFormatting.func_110646_a(component.func_150260_c()));
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String commandName) {
        return op || permissionLevel == 0;
    }

    /**
     * Opens the container under a new window id; the client's screen for it (client mode) opens
     * before the container's contents are sent, as the game's open-window packet comes first.
     */
    public void showContainer(Container container, Object clientScreen) {
        if (field_71070_bA != null) {
            func_71053_j();
        }
        field_71139_cq = field_71139_cq % 100 + 1;
        container.field_75152_c = field_71139_cq;
        field_71070_bA = container;
        if (client != null && clientScreen != null) {
            Minecraft.func_71410_x().showModScreen(clientScreen, field_71139_cq);
        }
        container.func_75132_a(this);
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, container));
    }

    private Container clientContainer(Container container) {
        Container open = client == null ? null : client.field_71070_bA;
        return open != null && open.field_75152_c == container.field_75152_c ? open : null;
    }

    @Override
    public void func_71110_a(Container container, NonNullList<ItemStack> items) {
        for (int i = 0; i < items.size(); i++) {
            func_71111_a(container, i, items.get(i));
        }
    }

    @Override
    public void func_71111_a(Container container, int slot, ItemStack stack) {
        Container open = clientContainer(container);
        if (open != null && slot < open.field_75151_b.size()) {
            open.func_75141_a(slot, stack.func_77946_l());
        }
    }

    @Override
    public void func_71112_a(Container container, int id, int value) {
        Container open = clientContainer(container);
        if (open != null) {
            open.func_75137_b(id, value);
        }
    }
}
