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
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Bootstrap;
import net.minecraft.item.Item;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;

public final class Launcher {
    public static Object mod;
    public static MinecraftServer server;
    public static WorldServer world;
    public static EntityPlayerMP player;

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
        FMLCommonHandler.instance().side = side;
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
        lifecycle(new FMLPreInitializationEvent(modId));
        lifecycle(new FMLInitializationEvent());
        lifecycle(new FMLPostInitializationEvent());

        server = new MinecraftServer();
        FMLCommonHandler.instance().server = server;
        world = server.world;
        player = new EntityPlayerMP(server, world, "Player");
        player.func_70107_b(0.5, 64, 0.5);
        world.func_72838_d(player);
        server.func_184103_al().func_181057_v().add(player);
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(player));
        lifecycle(new FMLServerStartingEvent(server));
    }

    /** Runs one typed command as the player, as the chat line would. */
    public static int command(String line) {
        return server.func_71187_D().func_71556_a(player, line);
    }

    private static void lifecycle(Object event) throws Exception {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(mod, event);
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
