// Stand-in for Forge 1.12.2 (not Forge's code): marks client-only code (the host loads it on both sides).
package net.minecraftforge.fml.relauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SideOnly {
    Side value();
}
