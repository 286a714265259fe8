/*
 * Loads the replication cost from RecipePaths.replicationCostFile with Gson and keeps it as shared
 * state behind synchronized methods. reload writes a default file when none exists, logs a warning
 * and falls back to defaults on a read, parse or validation failure, and bumps reloadGeneration,
 * so callers can compare generations to notice a reload. reload and getCurrent return shallow
 * copies.
 */
package com.dordano.immersiveenchanting.recipe.transmutation;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.recipe.RecipeIngredient;
import com.dordano.immersiveenchanting.recipe.RecipePaths;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public final class AncientBookReplicationCostLoader {
	private static final Gson GSON=new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Starts as the defaults, so getCurrent returns usable settings before reload is ever called.
	 */
	private static AncientBookReplicationCost current=defaultCost();
	/**
	 * Incremented once by each reload that returns, whether the file was created, parsed or
	 * rejected.
	 */
	private static int reloadGeneration;

	private AncientBookReplicationCostLoader(){}

	public static synchronized AncientBookReplicationCost reload(){
		try{
			RecipePaths.ensureLayout();
			File file=RecipePaths.replicationCostFile();
			if(!file.exists()){
				// If this write throws IOException, the outer catch still sets defaults and
				// increments at the end.
				writeDefault(file);
				current=defaultCost();
				reloadGeneration++;
				return copy(current);
			}
			InputStreamReader reader=null;
			try{
				reader=new InputStreamReader(new FileInputStream(file),StandardCharsets.UTF_8);
				// Gson keeps the initialiser values for keys missing from the file, so
				// {"enabled":false} keeps new RecipeCost(10) and an empty ingredient list, not the
				// writable_book entry from defaultCost. An empty file yields null, which validate
				// rejects.
				AncientBookReplicationCost parsed=GSON.fromJson(reader,AncientBookReplicationCost.class);
				String problem=validate(parsed);
				if(problem!=null){
					ImmersiveEnchanting.logger.warn(
							"Invalid Ancient Book replication cost {}; using defaults: {}",
							file.getPath(),problem);
					current=defaultCost();
				}else current=parsed;
			}finally{
				if(reader!=null) reader.close();
			}
		}catch(RuntimeException exception){
			ImmersiveEnchanting.logger.warn("Could not load Ancient Book replication cost; using defaults: {}",
					exception.getMessage());
			current=defaultCost();
		}catch(IOException exception){
			ImmersiveEnchanting.logger.warn("Could not load Ancient Book replication cost; using defaults: {}",
					exception.getMessage());
			current=defaultCost();
		}
		reloadGeneration++;
		return copy(current);
	}

	public static synchronized AncientBookReplicationCost getCurrent(){
		return copy(current);
	}

	public static synchronized int getReloadGeneration(){
		return reloadGeneration;
	}

	private static AncientBookReplicationCost defaultCost(){
		AncientBookReplicationCost cost=new AncientBookReplicationCost();
		// Only the built-in defaults add this ingredient; a fresh AncientBookReplicationCost
		// starts with an empty list.
		cost.ingredients.add(new RecipeIngredient("item","minecraft:writable_book",0,1));
		return cost;
	}

	/**
	 * The copy's boolean flags are its own, but cost and ingredients refer to the same objects as
	 * in source.
	 */
	private static AncientBookReplicationCost copy(AncientBookReplicationCost source){
		AncientBookReplicationCost result=new AncientBookReplicationCost();
		result.enabled=source.enabled;
		result.cost=source.cost;
		result.ingredients=source.ingredients;
		result.allowReplicatedSources=source.allowReplicatedSources;
		return result;
	}

	private static void writeDefault(File file)throws IOException{
		OutputStreamWriter writer=null;
		try{
			writer=new OutputStreamWriter(new FileOutputStream(file),StandardCharsets.UTF_8);
			GSON.toJson(defaultCost(),writer);
			writer.flush();
		}finally{
			if(writer!=null) writer.close();
		}
	}

	/**
	 * Returns the first problem found, or null. Limits: a present cost with xpLevels of at least
	 * 0, a non-null list of at most 4 ingredients, and each entry non-null with a non-blank type
	 * and a count of at least 1. Five entries, for example, fall back to defaults with the
	 * at-most-4 message.
	 */
	private static String validate(AncientBookReplicationCost cost){
		if(cost==null) return "root object is missing";
		if(cost.cost==null) return "missing cost";
		if(cost.cost.xpLevels<0) return "cost.xpLevels must not be negative";
		if(cost.ingredients==null) return "ingredients must not be null";
		if(cost.ingredients.size()>4) return "ingredients must contain at most 4 entries";
		for(RecipeIngredient ingredient:cost.ingredients){
			if(ingredient==null||ingredient.type==null||ingredient.type.trim().isEmpty()||ingredient.count<1){
				return "invalid ingredient entry";
			}
		}
		return null;
	}
}
