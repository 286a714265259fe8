package com.dordano.immersiveenchanting;

import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;

public class CommonProxy {
    public void init() {}

    public void postInit(FMLPostInitializationEvent event) {}
}
