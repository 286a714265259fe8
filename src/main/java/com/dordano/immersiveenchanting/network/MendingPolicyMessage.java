/*
 * Syncs the server's mending setting to the client as a single boolean, one byte on the wire. The
 * handler passes the value to the proxy as a task on the world thread that FML reports for the
 * receiving connection, so the proxy applies it outside onMessage.
 */
package com.dordano.immersiveenchanting.network;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.IThreadListener;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class MendingPolicyMessage implements IMessage {

    private boolean enableMending;

    public MendingPolicyMessage() {
    }

    public MendingPolicyMessage(boolean enableMending) {
        this.enableMending = enableMending;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.enableMending = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(this.enableMending);
    }

    public static class Handler implements IMessageHandler<MendingPolicyMessage, IMessage> {
        @Override
        public IMessage onMessage(final MendingPolicyMessage message, MessageContext ctx) {
            // The thread is looked up from ctx's net handler, and the work is queued on it rather
            // than run here.
            IThreadListener thread = FMLCommonHandler.instance().getWorldThread(ctx.netHandler);
            thread.func_152344_a(new Runnable() {
                @Override
                public void run() {
                    ImmersiveEnchanting.proxy.handleMendingPolicySync(message.enableMending);
                }
            });
            // No reply message.
            return null;
        }
    }
}
