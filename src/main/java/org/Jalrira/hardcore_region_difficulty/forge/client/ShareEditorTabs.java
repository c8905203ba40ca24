/*
 * Builds the config screen tab for sharing configs: it makes sure the own share file exists, shows
 * its path, and when editing is allowed adds a field for the name of a pack file to import. The
 * field's save consumer stores the trimmed name, and the returned Runnable reads that file from
 * the config directory, applies it with ConfigShare.apply, and logs any failure.
 */
package org.Jalrira.hardcore_region_difficulty.forge.client;

import com.google.gson.JsonObject;

import java.io.File;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;
import org.Jalrira.hardcore_region_difficulty.common.config.ConfigShare;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityRegistry;

public final class ShareEditorTabs {

    private static final String K = "hardcore_region_difficulty.config.";

    private ShareEditorTabs() {
    }

    private static Component t(String key) {
        return Component.m_237115_(K + key);
    }

    public static Runnable add(ConfigEntryBuilder e, ConfigCategory tab) {
        Minecraft mc = Minecraft.m_91087_();
        DifficultyConfig cfg = DifficultyConfig.getInstance();
        if (cfg == null) return () -> {
        };
        // Editing is allowed only when f_91073_ is null or m_91092_() is non-null.
        boolean editable = mc.f_91073_ == null || mc.m_91092_() != null;

        // The share file is created before its path is shown, so the path points to an existing
        // file.
        ConfigShare.ensureFile(cfg);
        File own = new File(cfg.getConfigDirectory(), ConfigShare.FILE_NAME);

        tab.addEntry(e.startTextDescription(t("share.note")).build());
        tab.addEntry(e.startTextDescription(Component.m_237113_(own.getPath()).m_130940_(ChatFormatting.AQUA)).build());

        if (!editable) {
            tab.addEntry(e.startTextDescription(t("region_editor.remote").m_6881_()
                    .m_130940_(ChatFormatting.RED)).build());
            return () -> {
            };
        }

        // A one-element array lets the save consumer pass the name to the Runnable, since a lambda
        // cannot reassign a local variable.
        String[] fileName = {""};
        tab.addEntry(e.startStrField(t("share.import"), "")
                .setDefaultValue("")
                .setTooltip(TooltipWrap.wrap(t("share.import.tooltip")))
                .setSaveConsumer(v -> fileName[0] = v == null ? "" : v.trim())
                .build());
        tab.addEntry(e.startTextDescription(t("share.import.warning").m_6881_()
                .m_130940_(ChatFormatting.RED)).build());

        return () -> {
            // An empty or blank field means no import.
            if (fileName[0].isEmpty()) return;
            // Only the bare file name is used, so imports stay inside the config directory
            File file = new File(cfg.getConfigDirectory(), new File(fileName[0]).getName());
            JsonObject pack = ConfigShare.readFile(file);
            if (pack == null) {
                HardcoreRegionDifficulty.LOGGER.error("Share import failed: cannot read {}", file);
                return;
            }
            // A null result means success; any other value is the error message that gets logged,
            // and nothing is reloaded.
            String error = ConfigShare.apply(cfg, pack);
            if (error != null) {
                HardcoreRegionDifficulty.LOGGER.error("Share import failed: {}", error);
                return;
            }
            // After a successful import the config and the qualities are reloaded here only when no
            // integrated server is running.
            if (mc.m_91092_() == null) {
                cfg.loadConfig();
                QualityRegistry.reload();
            }
        };
    }
}
