// Stand-in for Forge's TagsUpdatedEvent (Forge is not available here): fired after tags were (re)loaded.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class TagsUpdatedEvent extends Event {
}
