// The stand-in host's part (not Forge's code): loads the mod as Forge does (finds the @Mod class,
// sets its instance and @SidedProxy, registers its @EventBusSubscriber classes, fires the registry
// events and the lifecycle), makes a world with an op player in it, fires serverStarting, then runs
// each line of standard input as that player's command. The world and player stay reachable here,
// so a short script can act as the player does.
//
// Usage: java host.Launcher [--client] [--mods champions,somanyenchantments]
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Bootstrap;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class Launcher {
    public static Object mod;
    public static MinecraftServer server;
    public static WorldServer world;
    public static EntityPlayerMP player;
    /** Client mode: the client, and its player. */
    public static Minecraft minecraft;
    public static EntityPlayerSP clientPlayer;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        List<String> options = Arrays.asList(args);
        int mods = options.indexOf("--mods");
        start(options.contains("--client") ? Side.CLIENT : Side.SERVER,
                mods >= 0 && mods + 1 < args.length ? args[mods + 1].split(",") : new String[0]);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        System.out.print("> ");
        System.out.flush();
        while ((line = input.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                command(line);
            }
            System.out.print("> ");
            System.out.flush();
        }
        System.out.println();
    }

    /** Loads the mod for the side, with the other mods named present, and starts its server. */
    public static void start(Side side, String... otherMods) throws Exception {
        FMLCommonHandler fml = FMLCommonHandler.instance();
        fml.side = side;
        fml.effectiveSide = side;
        if (side.isClient()) {
            minecraft = new Minecraft();
        }
        Loader.instance().loadedMods.addAll(Arrays.asList(otherMods));
        Bootstrap.func_151354_b();

        List<Class<?>> classes = modClasses();
        CapabilityManager.INSTANCE.scannedClasses.addAll(classes);
        Class<?> modClass = classes.stream().filter(type -> type.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class on the class path"));
        String modId = modClass.getAnnotation(Mod.class).modid();
        Loader.instance().loadedMods.add(modId);
        mod = modClass.getConstructor().newInstance();
        for (Field field : modClass.getDeclaredFields()) {
            if (field.isAnnotationPresent(Mod.Instance.class)) {
                field.set(null, mod);
            }
            SidedProxy proxy = field.getAnnotation(SidedProxy.class);
            if (proxy != null) {
                field.set(null, Class.forName(side.isClient() ? proxy.clientSide() : proxy.serverSide()).newInstance());
            }
        }
        if (Loader.isModLoaded(SoManyEnchantments.MODID)) {
            MinecraftForge.EVENT_BUS.register(SoManyEnchantments.class);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(side)) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(Block.class, ForgeRegistries.BLOCKS));
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(Item.class, ForgeRegistries.ITEMS));
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(Enchantment.class, ForgeRegistries.ENCHANTMENTS));
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(SoundEvent.class, ForgeRegistries.SOUND_EVENTS));
        if (side.isClient()) {
            MinecraftForge.EVENT_BUS.post(new ModelRegistryEvent());
        }
        lifecycle(new FMLPreInitializationEvent(modId));
        lifecycle(new FMLInitializationEvent());
        lifecycle(new FMLPostInitializationEvent());

        server = new MinecraftServer();
        fml.server = server;
        world = server.world;
        fml.runAs(Side.SERVER, () -> lifecycle(new FMLServerStartingEvent(server)));
        player = new EntityPlayerMP(server, world, "Player");
        player.func_70107_b(0.5, 64, 0.5);
        world.func_72838_d(player);
        server.func_184103_al().func_181057_v().add(player);
        if (side.isClient()) {
            World clientWorld = new World(true);
            world.mirror = clientWorld;
            NetHandlerPlayClient connection = new NetHandlerPlayClient(player.field_71135_a);
            clientPlayer = new EntityPlayerSP(clientWorld, "Player", connection);
            clientPlayer.func_70107_b(0.5, 64, 0.5);
            clientWorld.func_72838_d(clientPlayer);
            minecraft.field_71439_g = clientPlayer;
            minecraft.field_71441_e = clientWorld;
            minecraft.field_71442_b = new PlayerControllerMP(connection);
            player.client = clientPlayer;
        }
        fml.runAs(Side.SERVER, () -> fml.bus().post(new PlayerEvent.PlayerLoggedInEvent(player)));
    }

    /** Runs one typed command as the player, as the chat line would. */
    public static int command(String line) {
        int[] result = new int[1];
        FMLCommonHandler.instance().runAs(Side.SERVER, () -> result[0] = server.func_71187_D().func_71556_a(player, line));
        tick();
        return result[0];
    }

    /** Puts the block in the world (and the client's copy). */
    public static void setBlock(BlockPos pos, Block block) {
        FMLCommonHandler.instance().runAs(Side.SERVER, () -> world.func_175656_a(pos, block.func_176223_P()));
    }

    /** The player right-clicks the block's top face with the main hand: the client first, then the server. */
    public static void rightClickBlock(BlockPos pos) {
        if (clientPlayer != null) {
            FMLCommonHandler.instance().runAs(Side.CLIENT, () -> activate(clientPlayer, pos));
        }
        FMLCommonHandler.instance().runAs(Side.SERVER, () -> activate(player, pos));
        tick();
    }

    private static void activate(EntityPlayer who, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(who, EnumHand.MAIN_HAND, pos);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            IBlockState state = who.field_70170_p.func_180495_p(pos);
            state.func_177230_c().func_180639_a(who.field_70170_p, pos, state, who, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
        }
    }

    /**
     * The player breaks the block: BlockEvent.BreakEvent while it is still in place, then, unless
     * that is canceled, the block and its tile entity leave the world and its item drops. Returns
     * whether it broke.
     */
    public static boolean breakBlock(BlockPos pos) {
        boolean[] broken = new boolean[1];
        FMLCommonHandler.instance().runAs(Side.SERVER, () -> {
            IBlockState state = world.func_180495_p(pos);
            if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, pos, state))) {
                world.func_175698_g(pos);
                ItemStack drop = new ItemStack(Item.func_150898_a(state.func_177230_c()));
                if (!drop.func_190926_b()) {
                    world.func_72838_d(new EntityItem(world, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5,
                            pos.func_177952_p() + 0.5, drop));
                }
                broken[0] = true;
            }
        });
        tick();
        return broken[0];
    }

    /** An explosion takes the blocks: ExplosionEvent.Detonate while they are in place, then they go. */
    public static void explode(BlockPos... positions) {
        FMLCommonHandler.instance().runAs(Side.SERVER, () -> {
            List<BlockPos> affected = new ArrayList<>(Arrays.asList(positions));
            MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(world, affected));
            affected.forEach(world::func_175698_g);
        });
        tick();
    }

    /**
     * The mob, in the world, dies with these drops: LivingDropsEvent, then, unless that is
     * canceled, the drops land in the world. Returns the stacks that landed.
     */
    public static List<ItemStack> kill(EntityLiving mob, ItemStack... drops) {
        List<ItemStack> landed = new ArrayList<>();
        FMLCommonHandler.instance().runAs(Side.SERVER, () -> {
            List<EntityItem> items = new ArrayList<>();
            for (ItemStack drop : drops) {
                items.add(new EntityItem(mob.field_70170_p, mob.field_70165_t, mob.field_70163_u, mob.field_70161_v, drop));
            }
            if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(mob, items))) {
                for (EntityItem item : items) {
                    mob.field_70170_p.func_72838_d(item);
                    landed.add(item.func_92059_d());
                }
            }
            mob.func_70106_y();
        });
        return landed;
    }

    /** The player touches an experience orb of the value lying at its feet. */
    public static void touchXpOrb(int value) {
        FMLCommonHandler.instance().runAs(Side.SERVER, () -> {
            EntityXPOrb orb = new EntityXPOrb(world, player.field_70165_t, player.field_70163_u, player.field_70161_v, value);
            world.func_72838_d(orb);
            orb.func_70100_b_(player);
        });
        tick();
    }

    /** The client leaves the server: FML's ClientDisconnectionFromServerEvent, on the client. */
    public static void disconnect() {
        FMLCommonHandler fml = FMLCommonHandler.instance();
        fml.runAs(Side.CLIENT, () -> fml.bus().post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent()));
    }

    /**
     * One game tick: the server sends the open container's changes and the player's levels and
     * inventory to the client, whose screen then updates.
     */
    public static void tick() {
        FMLCommonHandler.instance().runAs(Side.SERVER, () -> {
            if (player.field_71070_bA != null) {
                player.field_71070_bA.func_75142_b();
            }
        });
        if (clientPlayer == null) {
            return;
        }
        clientPlayer.field_71068_ca = player.field_71068_ca;
        clientPlayer.field_71067_cb = player.field_71067_cb;
        clientPlayer.field_71075_bZ.field_75098_d = player.field_71075_bZ.field_75098_d;
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
            clientPlayer.field_71071_by.func_70299_a(slot, player.field_71071_by.func_70301_a(slot).func_77946_l());
        }
        clientPlayer.field_71071_by.field_70461_c = player.field_71071_by.field_70461_c;
        if (minecraft.field_71462_r != null) {
            FMLCommonHandler.instance().runAs(Side.CLIENT, minecraft.field_71462_r::func_73876_c);
        }
    }

    /** A mouse click on the open screen at GUI coordinates: press and release, then a tick. */
    public static void click(int x, int y, int button) {
        mouse(button, true, x, y, 0);
        mouse(button, false, x, y, 0);
    }

    /** A mouse event on the open screen at GUI coordinates (button -1 and pressed false: a move or drag). */
    public static void mouse(int button, boolean pressed, int x, int y, int wheel) {
        ScaledResolution resolution = new ScaledResolution(minecraft);
        Mouse.addEvent(button, pressed, x * resolution.func_78325_e(), minecraft.field_71440_d - 1 - y * resolution.func_78325_e(), wheel);
        handleInput();
    }

    /** Types the text on the open screen (each character with its key on a US keyboard), then the key (KEY_NONE for none). */
    public static void type(String text, int key) {
        String[] rows = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
        int[] firstKeys = {2, 16, 30, 44};
        for (char character : text.toCharArray()) {
            int code = character == ' ' ? 57 : Keyboard.KEY_NONE;
            for (int row = 0; row < rows.length; row++) {
                int column = rows[row].indexOf(Character.toLowerCase(character));
                code = column >= 0 ? firstKeys[row] + column : code;
            }
            Keyboard.addEvent(code, character);
        }
        if (key != Keyboard.KEY_NONE) {
            Keyboard.addEvent(key, (char) 0);
        }
        handleInput();
    }

    /**
     * Draws the open screen with the mouse at GUI coordinates and returns the text it drew (nothing
     * is drawn; hover state and tooltips follow).
     */
    public static List<String> draw(int x, int y) {
        minecraft.field_71466_p.drawn.clear();
        FMLCommonHandler.instance().runAs(Side.CLIENT, () -> minecraft.field_71462_r.func_73863_a(x, y, 0.0F));
        return new ArrayList<>(minecraft.field_71466_p.drawn);
    }

    private static void handleInput() {
        FMLCommonHandler.instance().runAs(Side.CLIENT, () -> {
            try {
                minecraft.field_71462_r.func_146269_k();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        tick();
    }

    private static void lifecycle(Object event) {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(mod, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("The mod failed at " + event.getClass().getSimpleName(), e);
                }
            }
        }
    }

    /** Every class in the class path's folders (where the built mod lies), loaded without running it. */
    private static List<Class<?>> modClasses() throws IOException, ClassNotFoundException, URISyntaxException {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = Launcher.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources(""))) {
            if (!url.getProtocol().equals("file")) {
                continue;
            }
            Path root = Paths.get(url.toURI());
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(path -> root.relativize(path).toString())
                        .filter(name -> name.endsWith(".class") && !name.contains("$"))
                        .map(name -> name.substring(0, name.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
            for (String name : names) {
                classes.add(Class.forName(name, false, loader));
            }
        }
        return classes;
    }
}
