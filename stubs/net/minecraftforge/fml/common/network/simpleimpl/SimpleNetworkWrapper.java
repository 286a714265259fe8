// Stand-in for Forge 1.12.2 (not Forge's code): one channel. A sent message is written to a netty
// buffer with its discriminator, read back into a new instance and handled on the other side, in
// this process. The client end exists only in client mode; with none, messages to it go nowhere.
package net.minecraftforge.fml.common.network.simpleimpl;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {
    private final String name;
    private final Map<Integer, Registration> registrations = new HashMap<>();
    private final Map<Class<?>, Integer> discriminators = new HashMap<>();

    public SimpleNetworkWrapper(String name) {
        this.name = name;
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        try {
            registrations.put(discriminator * 2 + side.ordinal(), new Registration(handler.newInstance(), type));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create handler " + handler.getName() + " on channel " + name, e);
        }
        discriminators.put(type, discriminator);
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        if (player.client != null) {
            deliver(message, new MessageContext(player.client.field_71174_a, Side.CLIENT));
        }
    }

    public void sendToServer(IMessage message) {
        deliver(message, new MessageContext(Minecraft.func_71410_x().field_71439_g.field_71174_a.server, Side.SERVER));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(IMessage message, MessageContext context) {
        Integer discriminator = discriminators.get(message.getClass());
        Registration registration = discriminator == null ? null : registrations.get(discriminator * 2 + context.side.ordinal());
        if (registration == null) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " has no handler on " + context.side);
        }
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(discriminator);
        message.toBytes(buf);
        final IMessage received;
        try {
            received = registration.type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read message " + registration.type.getName(), e);
        }
        buf.readByte();
        received.fromBytes(buf);
        buf.release();
        // The handler's reply is dropped here, whereas Forge sends a non-null reply back to the
        // sender; the handler also runs at once inside the send call, not later on a network
        // thread.
        FMLCommonHandler.instance().runAs(context.side, () -> ((IMessageHandler) registration.handler).onMessage(received, context));
    }

    private static final class Registration {
        final IMessageHandler<?, ?> handler;
        final Class<? extends IMessage> type;

        Registration(IMessageHandler<?, ?> handler, Class<? extends IMessage> type) {
            this.handler = handler;
            this.type = type;
        }
    }
}
