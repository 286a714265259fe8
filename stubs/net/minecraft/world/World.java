// Stand-in for Minecraft 1.12.2 (not the game's code): blocks and tile entities by position,
// entities, a random source and the sounds played. Air wherever nothing was set.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;

public class World {
    public final boolean field_72995_K;
    public Random field_73012_v = new Random();
    public final List<Entity> field_72996_f = new ArrayList<>();
    public final List<EntityPlayer> field_73010_i = new ArrayList<>();
    /** Host: every sound played, as "sound@x,y,z". */
    public final List<String> playedSounds = new ArrayList<>();
    /** Host: the client's copy of this world (client mode), kept in step as the game's packets would. */
    public World mirror;
    private final Map<BlockPos, IBlockState> blocks = new HashMap<>();
    private final Map<BlockPos, TileEntity> tileEntities = new HashMap<>();

    public World(boolean isRemote) {
        this.field_72995_K = isRemote;
    }

    public IBlockState func_180495_p(BlockPos pos) {
        IBlockState state = blocks.get(pos);
        return state == null ? Blocks.field_150350_a.func_176223_P() : state;
    }

    /**
     * This always returns true and never calls onBlockAdded on the new block. Minecraft returns
     * false when nothing changes and calls onBlockAdded on the server when the block type changes.
     */
    public boolean func_175656_a(BlockPos pos, IBlockState state) {
        IBlockState old = func_180495_p(pos);
        if (old.func_177230_c() != state.func_177230_c()) {
            old.func_177230_c().func_180663_b(this, pos, old);
            tileEntities.remove(pos);
        }
        if (state.func_177230_c() == Blocks.field_150350_a) {
            blocks.remove(pos);
            if (mirror != null) {
                mirror.func_175698_g(pos);
            }
            return true;
        }
        blocks.put(pos, state);
        Block block = state.func_177230_c();
        if (block.hasTileEntity(state) && !tileEntities.containsKey(pos)) {
            func_175690_a(pos, block.createTileEntity(this, state));
        }
        if (mirror != null) {
            mirror.func_175656_a(pos, state);
            if (tileEntities.containsKey(pos)) {
                mirror.func_175625_s(pos).func_145839_a(tileEntities.get(pos).func_189517_E_());
            }
        }
        return true;
    }

    public boolean func_175698_g(BlockPos pos) {
        return func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
    }

    public TileEntity func_175625_s(BlockPos pos) {
        return tileEntities.get(pos);
    }

    public void func_175690_a(BlockPos pos, TileEntity tileEntity) {
        if (tileEntity == null) {
            tileEntities.remove(pos);
            return;
        }
        tileEntity.func_145834_a(this);
        tileEntity.func_174878_a(pos);
        tileEntities.put(pos, tileEntity);
    }

    /**
     * This always returns true and posts no EntityJoinWorldEvent, unlike Forge, where the event
     * can be canceled to refuse the entity.
     */
    public boolean func_72838_d(Entity entity) {
        entity.field_70170_p = this;
        field_72996_f.add(entity);
        if (entity instanceof EntityPlayer) {
            field_73010_i.add((EntityPlayer) entity);
        }
        return true;
    }

    public void func_184148_a(EntityPlayer except, double x, double y, double z, SoundEvent sound,
            SoundCategory category, float volume, float pitch) {
        // Only records the sound; the excluded player, category, volume and pitch are ignored.
        // Minecraft sends the sound to nearby players other than the excluded one.
        playedSounds.add(sound.func_187503_a() + "@" + (int) Math.floor(x) + "," + (int) Math.floor(y) + "," + (int) Math.floor(z));
    }

    /** Sends the tile entity's update packet to the client's copy, as the server does. */
    public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
        TileEntity tileEntity = tileEntities.get(pos);
        SPacketUpdateTileEntity packet = tileEntity == null ? null : tileEntity.func_189518_D_();
        if (mirror != null && packet != null && mirror.func_175625_s(pos) != null) {
            mirror.func_175625_s(pos).onDataPacket(null, packet);
        }
    }
}
