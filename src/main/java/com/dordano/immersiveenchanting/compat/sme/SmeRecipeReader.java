package com.dordano.immersiveenchanting.compat.sme;

import com.dordano.immersiveenchanting.upgrade.TierUpgrade;
import com.dordano.immersiveenchanting.upgrade.UpgradeRules;
import com.shultrea.rin.config.ModConfig;
import com.shultrea.rin.config.folders.UpgradeConfig;
import com.shultrea.rin.util.UpgradeRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.enchantment.Enchantment;

/**
 * The one place that touches SME's classes. Kept out of {@link SmeCompat} so they are only
 * loaded behind the gate in {@code SmeCompat}, not when SME is absent.
 */
final class SmeRecipeReader
{
	private SmeRecipeReader() {}

	/** SME's tier upgrades, or NONE if upgrading is off there. Only called when SME is present. */
	static UpgradeRules read()
	{
		final UpgradeConfig config = ModConfig.upgrade;
		// Either switch being off in SME yields NONE, so SME then contributes no tier upgrades.
		if ( !config.enableUpgrading || !config.allowTierUpgrades ) return UpgradeRules.NONE;

		final List<TierUpgrade> upgrades = new ArrayList<>();

		for ( final UpgradeRecipe recipe : UpgradeRecipe.UPGRADE_RECIPES )
		{
			/* Skip recipes missing either enchantment. */
			final Enchantment from = recipe.getInput();
			final Enchantment to = recipe.getOutputEnchant();
			if ( from == null || to == null ) continue;

			// The output level is fixed here from the input enchantment's func_77325_b value, so
			// each rule carries a single result level.
			final int resultLevel = recipe.getOutputLvl ( from.func_77325_b() );
			// Enchantments are stored by registry name string rather than by object.
			upgrades.add ( new TierUpgrade ( from.getRegistryName().toString(), to.getRegistryName().toString(), resultLevel ) );
		}

		return new UpgradeRules ( upgrades );
	}
}
