// Stand-in for Minecraft 1.12.2 (not the game's code): the GUI size, the display divided by the
// largest scale factor (up to the gui scale setting, 0 for any) that leaves it at least 320x240.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final int field_78333_a;
    private final int field_78331_b;
    private final int field_78332_c;

    public ScaledResolution(Minecraft minecraft) {
        int limit = minecraft.field_71474_y.field_74335_Z == 0 ? 1000 : minecraft.field_71474_y.field_74335_Z;
        int scale = 1;
        while (scale < limit && minecraft.field_71443_c / (scale + 1) >= 320 && minecraft.field_71440_d / (scale + 1) >= 240) {
            scale++;
        }
        this.field_78332_c = scale;
        this.field_78333_a = minecraft.field_71443_c / scale;
        this.field_78331_b = minecraft.field_71440_d / scale;
    }

    public int func_78326_a() {
        return field_78333_a;
    }

    public int func_78328_b() {
        return field_78331_b;
    }

    public int func_78325_e() {
        return field_78332_c;
    }
}
