// Stand-in for Forge 1.12.2 (not Forge's code): handlers run from HIGHEST to LOWEST.
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOWEST
}
