// Stand-in for Minecraft's in-game Gui (the game is not available here): keeps the title, subtitle and their times.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Gui {
    /** One title as it was put on screen, with the subtitle and times in effect then. */
    public record Shown(Component title, Component subtitle, int fadeIn, int stay, int fadeOut) {
        @Override public String toString() {
            return title.getString() + (subtitle == null ? "" : " / " + subtitle.getString());
        }
    }

    private Component title;
    private Component subtitle;
    private int fadeIn = 10, stay = 70, fadeOut = 20;
    /**
     * Never counted down in this stub, so a title never goes away; the game lowers it each tick
     * and clears the title at zero.
     */
    private int titleTime;
    private final List<Shown> shown = new ArrayList<>();

    public Gui(Minecraft minecraft) {}

    // setTimes (ticks); a negative value keeps the old one
    public void m_168684_(int fadeIn, int stay, int fadeOut) {
        if (fadeIn >= 0) this.fadeIn = fadeIn;
        if (stay >= 0) this.stay = stay;
        if (fadeOut >= 0) this.fadeOut = fadeOut;
        if (title != null && titleTime > 0) titleTime = this.fadeIn + this.stay + this.fadeOut;
    }

    // setSubtitle
    public void m_168711_(Component subtitle) { this.subtitle = subtitle; }

    // setTitle: shows the title with the current subtitle for fadeIn + stay + fadeOut ticks
    public void m_168714_(Component title) {
        this.title = title;
        this.titleTime = fadeIn + stay + fadeOut;
        shown.add(new Shown(title, subtitle, fadeIn, stay, fadeOut));
    }

    /** Every title set so far, oldest first. */
    public List<Shown> getShownTitles() { return shown; }
}
