// Stand-in for brigadier's Message (the game is not available here): only what the mod calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
