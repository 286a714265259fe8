// Stand-in for Minecraft 1.12.2 (not the game's code): the client, in client mode. It holds the
// client's world and player, the open screen, the display size, and the resource, texture, sound
// and item-drawing services (resources read from the class path; nothing drawn or heard). Its tasks
// run at once, on the host's one thread.
package net.minecraft.client;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.ClassPathResourceManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.IThreadListener;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

public class Minecraft implements IThreadListener {
    private static Minecraft field_71432_P;

    public EntityPlayerSP field_71439_g;
    public World field_71441_e;
    public PlayerControllerMP field_71442_b;
    public GuiScreen field_71462_r;
    public int field_71443_c = 1280;
    public int field_71440_d = 720;
    public final GameSettings field_71474_y = new GameSettings();
    public final FontRenderer field_71466_p = new FontRenderer();
    private final IResourceManager field_110451_am = new ClassPathResourceManager();
    private final TextureManager field_71446_o = new TextureManager(field_110451_am);
    private final SoundHandler field_147127_av = new SoundHandler(field_110451_am);
    private final RenderItem field_175621_X = new RenderItem();

    public Minecraft() {
        field_71432_P = this;
    }

    public static Minecraft func_71410_x() {
        return field_71432_P;
    }

    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) {
            field_71462_r.func_146281_b();
        }
        field_71462_r = screen;
        if (screen != null) {
            ScaledResolution resolution = new ScaledResolution(this);
            screen.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
        }
    }

    /** Host: shows a mod's screen as the game's open-window packet does, with the server's window id. */
    public void showModScreen(final Object screen, final int windowId) {
        FMLCommonHandler.instance().runAs(Side.CLIENT, () -> {
            func_147108_a((GuiScreen) screen);
            if (screen instanceof GuiContainer && windowId >= 0) {
                ((GuiContainer) screen).field_147002_h.field_75152_c = windowId;
            }
        });
    }

    public IResourceManager func_110442_L() {
        return field_110451_am;
    }

    public TextureManager func_110434_K() {
        return field_71446_o;
    }

    public SoundHandler func_147118_V() {
        return field_147127_av;
    }

    public RenderItem func_175599_af() {
        return field_175621_X;
    }

    @Override
    public Object func_152344_a(Runnable task) {
        task.run();
        return null;
    }
}
