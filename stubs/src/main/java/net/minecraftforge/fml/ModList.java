// Stand-in for Forge's ModList (Forge is not available here): answers from the set of loaded mod ids.
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
        loaded.add("minecraft");
        loaded.add("forge");
    }

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    // Host side: a mod container adds its own id; a host may add others (e.g. "deeperdarker").
    public void addLoaded(String modId) { loaded.add(modId); }

    // Host side: replaces the loaded ids (minecraft and forge stay).
    public void setLoadedMods(Collection<String> modIds) {
        loaded.clear();
        loaded.add("minecraft");
        loaded.add("forge");
        loaded.addAll(modIds);
    }
}
