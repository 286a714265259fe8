/*
 * Walks every EntityPlayerMP returned by func_184103_al().func_181057_v() and calls
 * resyncSnapshots on each one whose field_71070_bA is a ContainerAncientBookOperations.
 */
package com.dordano.immersiveenchanting.recipe.transmutation;

import com.dordano.immersiveenchanting.container.ContainerAncientBookOperations;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.FMLCommonHandler;

public final class AncientBookOperationSnapshotService {
	private AncientBookOperationSnapshotService(){}

	public static void resyncOpenContainers(){
		// With no server instance there are no players to visit, so the method returns.
		if(FMLCommonHandler.instance().getMinecraftServerInstance()==null) return;
		for(EntityPlayerMP player:FMLCommonHandler.instance().getMinecraftServerInstance()
				.func_184103_al().func_181057_v()){
			if(player.field_71070_bA instanceof ContainerAncientBookOperations){
				((ContainerAncientBookOperations)player.field_71070_bA).resyncSnapshots();
			}
		}
	}
}
