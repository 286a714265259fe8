/*
 * Polls pending library builds from the server tick. The shared counter advances once per END
 * phase, and on every 20th such tick each non-null loaded world is checked. Every PENDING record
 * in LibraryRecords that LibraryBuilder.ready accepts is built. A RuntimeException from one build
 * is logged with the record's type id, so the remaining records and worlds are still processed.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.structure.LibraryBuilder;
import com.dordano.immersiveenchanting.structure.LibraryRecord;
import com.dordano.immersiveenchanting.structure.LibraryRecords;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Completes pending library builds once {@link LibraryBuilder#ready} reports them buildable,
 * polling every {@value CHECK_INTERVAL_TICKS} ticks.
 */
@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class LibraryBuildHandler {
    /** One second between checks. */
    private static final int CHECK_INTERVAL_TICKS = 20;

    /**
     * Counts END-phase server ticks across the whole server, not per world.
     */
    private static int ticks;

    private LibraryBuildHandler() {
    }

    @SubscribeEvent
    public static void onServerTick(final TickEvent.ServerTickEvent event) {
        // The phase check short-circuits, so START ticks never increment the counter. Checks run
        // when the count reaches 20, 40, 60 and so on, once a second at 20 ticks per second.
        if (event.phase != TickEvent.Phase.END || ++ticks % CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        final MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // With no server instance there are no worlds to check, so the tick is skipped.
        if (server == null) {
            return;
        }
        for (final WorldServer world : server.field_71305_c) {
            if (world == null) {
                continue;
            }
            for (final LibraryRecord record : LibraryRecords.of(world).all()) {
                // Records in any other state are ignored, and ready is only asked about pending
                // records.
                if (record.state() == LibraryRecord.State.PENDING && LibraryBuilder.ready(world, record)) {
                    build(world, record);
                }
            }
        }
    }

    private static void build(final WorldServer world, final LibraryRecord record) {
        // Only RuntimeExceptions are caught here, so one failing build does not abort the loop in
        // onServerTick.
        try {
            LibraryBuilder.build(world, record);
        } catch (final RuntimeException exception) {
            ImmersiveEnchanting.LOGGER.error(
                    "Could not build the " + record.type().id() + " library", exception);
        }
    }
}
