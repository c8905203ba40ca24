// Stand-in for Forge's FMLModContainer (Forge is not available here): how the host loads the mod, as Forge's loader would.
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public class FMLModContainer {
    private final Class<?> modClass;
    private final String modId;
    private final IEventBus eventBus = new EventBus();
    private final ModLoadingContext context;
    private final FMLJavaModLoadingContext javaContext;
    private Object mod;

    public FMLModContainer(Class<?> modClass) {
        Mod annotation = modClass.getAnnotation(Mod.class);
        if (annotation == null) throw new IllegalArgumentException(modClass.getName() + " has no @Mod annotation");
        this.modClass = modClass;
        this.modId = annotation.value();
        this.context = new ModLoadingContext(modId);
        this.javaContext = new FMLJavaModLoadingContext(eventBus);
    }

    public String getModId() { return modId; }

    public IEventBus getEventBus() { return eventBus; }

    // Marks the mod loaded and runs its constructor with this container's contexts active.
    public Object constructMod() {
        ModList.get().addLoaded(modId);
        ModLoadingContext.setActive(context);
        FMLJavaModLoadingContext.setActive(javaContext);
        try {
            mod = modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            // Unchecked failures from the mod's constructor surface here unwrapped, while Forge
            // wraps any constructor failure in a ModLoadingException.
            if (e.getCause() instanceof RuntimeException re) throw re;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException("Constructing " + modId + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
        return mod;
    }

    // Registers a @Mod.EventBusSubscriber class's static handlers on its bus, if it is for this mod and this side.
    public boolean registerSubscriber(Class<?> type) {
        Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
        if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))
                || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
            return false;
        }
        (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? eventBus : MinecraftForge.EVENT_BUS).register(type);
        return true;
    }

    // Finds the @Mod.EventBusSubscriber classes under a package (in the mod class's folder or jar) and registers them.
    public List<Class<?>> injectEvents(String packagePrefix) {
        List<Class<?>> registered = new ArrayList<>();
        for (String name : classNames(packagePrefix)) {
            Class<?> type;
            try {
                // Every class under the package is loaded here just to read its annotation, while
                // Forge finds subscriber classes from the annotation scan data of the mod file.
                type = Class.forName(name, false, modClass.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            if (registerSubscriber(type)) registered.add(type);
        }
        return registered;
    }

    private List<String> classNames(String packagePrefix) {
        String dir = packagePrefix.replace('.', '/');
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) return scan(root, root.resolve(dir));
            try (FileSystem jar = FileSystems.newFileSystem(root)) {
                return scan(jar.getPath("/"), jar.getPath("/" + dir));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> scan(Path root, Path start) throws IOException {
        if (!Files.isDirectory(start)) return List.of();
        try (Stream<Path> files = Files.walk(start)) {
            return files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .filter(p -> p.endsWith(".class"))
                    .map(p -> p.substring(0, p.length() - ".class".length()).replace('/', '.'))
                    .sorted()
                    .toList();
        }
    }

    // Fires RegisterEvent for every registry on the mod bus, which fills the DeferredRegisters.
    public void postRegistration() {
        RegisterEvent.postAll(eventBus);
    }

    public void commonSetup() { dispatch(new FMLCommonSetupEvent()); }

    public void clientSetup() { dispatch(new FMLClientSetupEvent()); }

    private void dispatch(ParallelDispatchEvent event) {
        // Setup listeners run in turn on the calling thread, with the queued work right after
        // them, while Forge dispatches setup events to mods in parallel and runs enqueued work
        // later on the main thread.
        eventBus.post(event);
        event.runEnqueuedWork();
    }
}
