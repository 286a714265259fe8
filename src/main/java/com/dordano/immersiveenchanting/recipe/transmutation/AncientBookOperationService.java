/*
 * Checks and carries out two operations on an Ancient Book held in a
 * ContainerAncientBookOperations: replication, whose output comes from
 * AncientBookHelper.copyForReplication, and transmutation, which turns a book with exactly one
 * enchantment into a new book holding a recipe's destination enchantment. Each preview method runs
 * the same validation as its execute counterpart and returns an OperationPreview carrying a result
 * code and, on SUCCESS, the cost, the ingredient list and the output stack. The execute methods
 * hold the container's transaction flag, validate again against the container's current stacks,
 * then commit the cost, place the output and mark the container dirty. Checks run in a fixed
 * order, so the first failing check decides the result code.
 */
package com.dordano.immersiveenchanting.recipe.transmutation;

import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.container.ContainerAncientBookOperations;
import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.item.ModItems;
import com.dordano.immersiveenchanting.recipe.EnchantingRecipeValidator;
import com.dordano.immersiveenchanting.recipe.MendingPolicy;
import com.dordano.immersiveenchanting.recipe.RecipeCost;
import com.dordano.immersiveenchanting.recipe.RecipeIngredient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class AncientBookOperationService {
	private AncientBookOperationService(){}

	/** Result of a validation, with the cost and output to apply on success. */
	public static final class OperationPreview {
		public final AncientBookOperationResult result;
		public final RecipeCost cost;
		public final List<RecipeIngredient> ingredients;
		public final ItemStack output;

		private OperationPreview(AncientBookOperationResult result,RecipeCost cost,List<RecipeIngredient> ingredients,ItemStack output){
			this.result=result; this.cost=cost; this.ingredients=ingredients; this.output=output;
		}

		private static OperationPreview success(RecipeCost cost,List<RecipeIngredient> ingredients,
				ItemStack output){
			return new OperationPreview(AncientBookOperationResult.SUCCESS,cost,ingredients,output);
		}

		/**
		 * A failed preview has a null cost, a new empty ingredient list and field_190927_a as
		 * output, so read those fields only when result is SUCCESS.
		 */
		private static OperationPreview fail(AncientBookOperationResult result){
			return new OperationPreview(result,null,new ArrayList<>(),
					ItemStack.field_190927_a);
		}
	}

	// Replication preview and execution.
	public static OperationPreview previewReplication(EntityPlayer player,ItemStack source,
			List<ItemStack> ingredients,boolean outputEmpty){
		// Passes buildOutput as true, so the preview carries the same copied book that
		// executeReplication would place.
		return validateReplication(player,source,ingredients,outputEmpty,true);
	}

	public static AncientBookOperationResult executeReplication(ContainerAncientBookOperations container,
			EntityPlayer player){
		if(container==null||player==null) return AncientBookOperationResult.INVALID_INPUT;
		// A call made while the flag is already set returns INVALID_INPUT and does not run a
		// second transaction; the finally block clears the flag even if validation or commit
		// throws.
		if(container.isTransactionInProgress()) return AncientBookOperationResult.INVALID_INPUT;
		container.setTransactionInProgress(true);
		try{
			// Validation is repeated on the container's live stacks, so any change made since the
			// preview is caught before any cost is taken.
			OperationPreview preview=validateReplication(player,container.getSourceStack(),
					container.getAuxiliaryStacks(),container.isOutputEmpty(),true);
			if(preview.result!=AncientBookOperationResult.SUCCESS) return preview.result;

			// The cost is committed before the output is placed, and clearEmptyAuxiliarySlots runs
			// only after the ingredients are consumed from the same auxiliary list.
			commitCost(player,preview.cost,preview.ingredients,container.getAuxiliaryStacks());
			container.putOutputStack(preview.output);
			container.clearEmptyAuxiliarySlots();
			container.markOperationsDirty();
			return AncientBookOperationResult.SUCCESS;
		}finally{
			container.setTransactionInProgress(false);
		}
	}

	// Transmutation preview and execution.
	public static OperationPreview previewTransmutation(EntityPlayer player,World world,BlockPos tablePos,
			ItemStack source,List<ItemStack> ingredients,boolean outputEmpty,String recipeId){
		return validateTransmutation(player,world,tablePos,source,ingredients,outputEmpty,recipeId);
	}

	public static AncientBookOperationResult executeTransmutation(ContainerAncientBookOperations container,
			EntityPlayer player,String recipeId){
		if(container==null||player==null) return AncientBookOperationResult.INVALID_INPUT;
		if(container.isTransactionInProgress()) return AncientBookOperationResult.INVALID_INPUT;
		container.setTransactionInProgress(true);
		try{
			OperationPreview preview=validateTransmutation(player,container.getWorld(),container.getTablePos(),
					container.getSourceStack(),container.getAuxiliaryStacks(),container.isOutputEmpty(),recipeId);
			if(preview.result!=AncientBookOperationResult.SUCCESS) return preview.result;

			commitCost(player,preview.cost,preview.ingredients,container.getAuxiliaryStacks());
			// Unlike replication, which leaves the source book in its slot, transmutation consumes
			// the source.
			container.consumeSourceStack();
			container.putOutputStack(preview.output);
			container.clearEmptyAuxiliarySlots();
			container.markOperationsDirty();
			return AncientBookOperationResult.SUCCESS;
		}finally{
			container.setTransactionInProgress(false);
		}
	}

	// Checks whether the source book can be transmuted.
	public static AncientBookOperationResult sourceStatus(ItemStack source){
		// Order matters: a replicated book with two enchantments reports
		// REPLICATED_BOOK_CANNOT_TRANSMUTE, not MULTI_KNOWLEDGE_BOOK. SUCCESS needs exactly one
		// enchantment, registered, and not mending while mending is disabled.
		if(!AncientBookHelper.isAncientBook(source)) return AncientBookOperationResult.INVALID_INPUT;
		if(AncientBookHelper.isReplicated(source)) return AncientBookOperationResult.REPLICATED_BOOK_CANNOT_TRANSMUTE;
		List<ResourceLocation> enchantments=AncientBookHelper.getTomeEnchantments(source);
		if(enchantments.isEmpty()) return AncientBookOperationResult.EMPTY_KNOWLEDGE_BOOK;
		if(enchantments.size()>1) return AncientBookOperationResult.MULTI_KNOWLEDGE_BOOK;
		ResourceLocation sourceId=enchantments.get(0);
		if(ForgeRegistries.ENCHANTMENTS.getValue(sourceId)==null)
			return AncientBookOperationResult.ENCHANTMENT_NOT_REGISTERED;
		if(MendingPolicy.isMending(sourceId)&&!MendingPolicy.isMendingEnabled())
			return AncientBookOperationResult.MENDING_DISABLED;
		return AncientBookOperationResult.SUCCESS;
	}

	// Validation implementation.
	private static OperationPreview validateReplication(EntityPlayer player,ItemStack source,
			List<ItemStack> ingredients,boolean outputEmpty,boolean buildOutput){
		if(!ImmersiveEnchantingBackportConfig.enableAncientBookOperations())
			return OperationPreview.fail(AncientBookOperationResult.OPERATIONS_DISABLED);

		// getCurrent hands back a copy whose cost and ingredients objects are shared with the
		// loader's current value.
		AncientBookReplicationCost replicationCost=AncientBookReplicationCostLoader.getCurrent();
		if(!replicationCost.enabled)
			return OperationPreview.fail(AncientBookOperationResult.REPLICATION_DISABLED);
		if(!AncientBookHelper.isAncientBook(source))
			return OperationPreview.fail(AncientBookOperationResult.INVALID_INPUT);

		List<ResourceLocation> enchantments=AncientBookHelper.getTomeEnchantments(source);
		if(enchantments.isEmpty())
			return OperationPreview.fail(AncientBookOperationResult.EMPTY_KNOWLEDGE_BOOK);
		// Replication accepts books with several enchantments; each must be registered.
		for(ResourceLocation enchantmentId:enchantments){
			if(ForgeRegistries.ENCHANTMENTS.getValue(enchantmentId)==null)
				return OperationPreview.fail(AncientBookOperationResult.ENCHANTMENT_NOT_REGISTERED);
			if(MendingPolicy.isMending(enchantmentId)&&!MendingPolicy.isMendingEnabled())
				return OperationPreview.fail(AncientBookOperationResult.MENDING_DISABLED);
		}
		// A replicated book can be replicated again only while allowReplicatedSources is true.
		if(AncientBookHelper.isReplicated(source)&&!replicationCost.allowReplicatedSources)
			return OperationPreview.fail(AncientBookOperationResult.REPLICATED_SOURCE_NOT_ALLOWED);

		OperationPreview costProblem=validateCost(player,ingredients,outputEmpty,replicationCost.cost,
				replicationCost.ingredients);
		if(costProblem!=null) return costProblem;

		ItemStack output=ItemStack.field_190927_a;
		if(buildOutput){
			output=AncientBookHelper.copyForReplication(source);
			// If copyForReplication yields an empty stack, the result is reported as
			// INVALID_INPUT.
			if(output.func_190926_b())
				return OperationPreview.fail(AncientBookOperationResult.INVALID_INPUT);
		}
		return OperationPreview.success(replicationCost.cost,replicationCost.ingredients,output);
	}

	private static OperationPreview validateTransmutation(EntityPlayer player,World world,BlockPos tablePos,
			ItemStack source,List<ItemStack> ingredients,boolean outputEmpty,String recipeId){
		if(!ImmersiveEnchantingBackportConfig.enableAncientBookOperations())
			return OperationPreview.fail(AncientBookOperationResult.OPERATIONS_DISABLED);
		AncientBookOperationResult sourceStatus=sourceStatus(source);
		if(sourceStatus!=AncientBookOperationResult.SUCCESS)
			return OperationPreview.fail(sourceStatus);
		// A null or blank id is RECIPE_NOT_FOUND; the id is trimmed before lookup, so " x " finds
		// the recipe "x".
		if(recipeId==null||recipeId.trim().isEmpty())
			return OperationPreview.fail(AncientBookOperationResult.RECIPE_NOT_FOUND);

		AncientBookTransmutationRecipe recipe=
				AncientBookTransmutationLoader.getRecipe(recipeId.trim());
		if(recipe==null) return OperationPreview.fail(AncientBookOperationResult.RECIPE_NOT_FOUND);
		if(!recipe.enabled) return OperationPreview.fail(AncientBookOperationResult.RECIPE_DISABLED);

		// get(0) cannot fail here, because sourceStatus has already required exactly one
		// enchantment.
		ResourceLocation sourceId=AncientBookHelper.getTomeEnchantments(source).get(0);
		ResourceLocation routeSource=parse(recipe.source);
		ResourceLocation destination=parse(recipe.destination);
		// An id that won't parse and an id that parses but is unregistered both give
		// ENCHANTMENT_NOT_REGISTERED.
		if(routeSource==null||destination==null
				||ForgeRegistries.ENCHANTMENTS.getValue(routeSource)==null
				||ForgeRegistries.ENCHANTMENTS.getValue(destination)==null)
			return OperationPreview.fail(AncientBookOperationResult.ENCHANTMENT_NOT_REGISTERED);
		// The recipe must start from the book's own enchantment; a recipe for another source is
		// treated as not found for this book.
		if(!sourceId.equals(routeSource))
			return OperationPreview.fail(AncientBookOperationResult.RECIPE_NOT_FOUND);
		// The route lookup must return this very recipe object (reference comparison); if another
		// recipe holds the route, the result is RECIPE_DISABLED.
		if(AncientBookTransmutationLoader.getRoute(routeSource,destination)!=recipe)
			return OperationPreview.fail(AncientBookOperationResult.RECIPE_DISABLED);
		// && binds tighter than ||, so this fails when either the source or the destination is
		// mending while mending is disabled.
		if(MendingPolicy.isMending(sourceId)&&!MendingPolicy.isMendingEnabled()
				||MendingPolicy.isMending(destination)&&!MendingPolicy.isMendingEnabled())
			return OperationPreview.fail(AncientBookOperationResult.MENDING_DISABLED);

		OperationPreview costProblem=validateCost(player,ingredients,outputEmpty,recipe.cost,
				recipe.ingredients);
		if(costProblem!=null) return costProblem;

		// Output is a fresh Ancient Book containing only destination, never replicated.
		ItemStack output=new ItemStack(ModItems.ANCIENT_BOOK);
		AncientBookHelper.setTomeEnchantments(output,Collections.singletonList(destination));
		AncientBookHelper.setReplicated(output,false);
		// Confirms that the built book is non-empty and holds exactly the one destination
		// enchantment before it is offered as output.
		if(output.func_190926_b()||AncientBookHelper.getTomeEnchantments(output).size()!=1)
			return OperationPreview.fail(AncientBookOperationResult.INVALID_INPUT);
		return OperationPreview.success(recipe.cost,recipe.ingredients,output);
	}

	/**
	 * Returns null when every check passes, otherwise a failed preview. Levels are checked first,
	 * then ingredients, then the output slot. For example, 10 required levels against
	 * field_71068_ca of 7 gives INSUFFICIENT_LEVELS.
	 */
	private static OperationPreview validateCost(EntityPlayer player,List<ItemStack> availableIngredients,
			boolean outputEmpty,RecipeCost cost,List<RecipeIngredient> ingredients){
		int xpLevels=AncientBookOperationExperiencePolicy.effectiveRequiredLevels(cost);
		// A null player skips the level check but not the ingredient check, while field_75098_d
		// skips both.
		if(player!=null&&!player.field_71075_bZ.field_75098_d&&player.field_71068_ca<xpLevels)
			return OperationPreview.fail(AncientBookOperationResult.INSUFFICIENT_LEVELS);

		if((player==null||!player.field_71075_bZ.field_75098_d)
				&&!EnchantingRecipeValidator.hasIngredients(safeStacks(availableIngredients),
				ingredients))
			return OperationPreview.fail(AncientBookOperationResult.MISSING_INGREDIENTS);
		// The output slot is checked for every player, including those with field_75098_d set.
		if(!outputEmpty)
			return OperationPreview.fail(AncientBookOperationResult.OUTPUT_BLOCKED);
		return null;
	}

	private static void commitCost(EntityPlayer player,RecipeCost cost,List<RecipeIngredient> required,
			List<ItemStack> available){
		// Applies the same exemptions as validateCost, so a null player or one with field_75098_d
		// set pays neither levels nor ingredients.
		if(player==null||player.field_71075_bZ.field_75098_d) return;
		int xpLevels=AncientBookOperationExperiencePolicy.effectiveRequiredLevels(cost);
		// Levels are taken by passing the negated count to func_82242_a; when zero levels are
		// required the call is skipped.
		if(xpLevels>0) player.func_82242_a(-xpLevels);
		EnchantingRecipeValidator.consumeIngredients(available,required);
	}

	/**
	 * Returns null for a blank value or a RuntimeException from the constructor, so a bad id in a
	 * recipe becomes a failure code instead of an exception.
	 */
	private static ResourceLocation parse(String value){
		if(value==null||value.trim().isEmpty()) return null;
		try{return new ResourceLocation(value.trim());}
		catch(RuntimeException exception){return null;}
	}

	private static List<ItemStack> safeStacks(List<ItemStack> stacks){
		// A null list becomes an empty one, so hasIngredients sees an empty inventory.
		return stacks==null?new ArrayList<>():stacks;
	}
}
