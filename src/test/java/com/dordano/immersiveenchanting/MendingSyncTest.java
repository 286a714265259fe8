/*
 * Starts a client whose player logs in to the test server and reads the Mending policy as seen on
 * the client side, first while connected and again after a disconnect.
 */
package com.dordano.immersiveenchanting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordano.immersiveenchanting.recipe.MendingPolicy;

import host.Launcher;
import host.TestHost;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.BeforeClass;
import org.junit.Test;

/** The client learns the server's Mending policy as its player logs in, and forgets it on leaving. */
public class MendingSyncTest {
    @BeforeClass
    public static void startClient() throws Exception {
        TestHost.start(Side.CLIENT);
    }

    @Test
    public void theClientHoldsTheServersPolicyFromLoginToDisconnect() {
        assertTrue(mendingEnabledOnTheClient());
        Launcher.disconnect();
        assertFalse(mendingEnabledOnTheClient());
    }

    private static boolean mendingEnabledOnTheClient() {
        // A one-element array lets the lambda write its result back, because a captured local must
        // be effectively final; runAs evaluates the policy as the client side.
        boolean[] enabled = new boolean[1];
        FMLCommonHandler.instance().runAs(Side.CLIENT, () -> enabled[0] = MendingPolicy.isMendingEnabled());
        return enabled[0];
    }
}
