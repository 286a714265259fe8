// Stand-in for Minecraft 1.12.2 (not the game's code): the client's own player. Closing its screen
// tells the server to close the container there too.
package net.minecraft.client.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Closing a screen calls the server's close directly instead of sending a packet, and leaves no
 * open container, where the game falls back to the inventory container.
 */
public class EntityPlayerSP extends EntityPlayer {
    public final NetHandlerPlayClient field_71174_a;

    public EntityPlayerSP(World world, String name, NetHandlerPlayClient connection) {
        super(world, name);
        this.field_71174_a = connection;
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        System.out.println(TextFormatting.func_110646_a(component.func_150260_c()));
    }

    @Override
    public void func_71053_j() {
        final EntityPlayerMP server = field_71174_a.server.field_147369_b;
        FMLCommonHandler.instance().runAs(Side.SERVER, server::func_71053_j);
        field_71071_by.func_70437_b(ItemStack.field_190927_a);
        Minecraft.func_71410_x().func_147108_a(null);
        field_71070_bA = null;
    }
}
