// Stand-in for Forge 1.12.2 (not Forge's code).
package net.minecraftforge.event.entity;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityEvent extends Event {
}
