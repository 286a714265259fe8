/*
 * During post-initialization, posts one RegisterDescriptionLayoutEvent on the Forge event bus,
 * giving the event the register method of TooltipDescriptionExtensions.
 */
package com.dordano.immersiveenchanting.api;

import com.dordano.immersiveenchanting.api.description.RegisterDescriptionLayoutEvent;
import com.dordano.immersiveenchanting.api.description.TooltipDescriptionExtensions;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;

public final class ApiPostEvents {
    private ApiPostEvents() {}

    public static void postRegisterTooltipDescriptionsEvent(FMLPostInitializationEvent event) {
        // The method reference is passed to the event's constructor rather than being called here.
        MinecraftForge.EVENT_BUS.post(new RegisterDescriptionLayoutEvent(TooltipDescriptionExtensions::register));
    }
}
