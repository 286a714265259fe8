package com.dordano.immersiveenchanting.compat.sme;

import com.dordano.immersiveenchanting.upgrade.UpgradeList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

/**
 * An optional bridge to So Many Enchantments (SME): the tier upgrades it defines become the
 * server's upgrade rules. Access to SME's classes is kept in {@link SmeRecipeReader}, which is
 * only reached when SME is present at a supported version.
 */
public final class SmeCompat
{
	static final String MODID = "somanyenchantments";

	/** The lowest SME version this bridge supports. */
	private static final int[] MINIMUM = { 1, 0, 8 };

	/** Only a leading "major.minor[.patch]" is compared; any suffix is ignored. */
	private static final Pattern LEADING_VERSION = Pattern.compile ( "^(\\d+)\\.(\\d+)(?:\\.(\\d+))?" );

	private SmeCompat() {}

	/** Whether SME is present at a version this bridge supports. */
	public static boolean active()
	{
		// The mod list is keyed by mod id, so an absent SME gives null and the bridge stays off.
		final ModContainer sme = Loader.instance().getIndexedModList().get ( MODID );
		return sme != null && isSupported ( sme.getVersion() );
	}

	static boolean isSupported ( final String version )
	{
		final Matcher matcher = LEADING_VERSION.matcher ( version );

		/* Not a version string we recognise: treat as unsupported. */
		if ( !matcher.find() ) return false;

		// A missing patch counts as 0, so "1.0" compares as 1.0.0, which is below 1.0.8.
		final int[] found = {
			Integer.parseInt ( matcher.group ( 1 ) ),
			Integer.parseInt ( matcher.group ( 2 ) ),
			matcher.group ( 3 ) == null ? 0 : Integer.parseInt ( matcher.group ( 3 ) ) };

		/* Compare component-wise: a numeric rather than textual comparison, so 1.0.10 > 1.0.9. */
		for ( int i = 0; i < found.length; i++ )
		{
			// The first component that differs decides. For example, 1.1.0 passes because its
			// minor 1 beats 0, even though its patch is lower.
			if ( found[i] != MINIMUM[i] ) return found[i] > MINIMUM[i];
		}

		// All components equal means exactly the minimum, which is supported.
		return true;
	}

	/** Replaces the server's upgrade rules with SME's tier upgrades when the bridge applies. */
	public static void loadUpgrades()
	{
		// When inactive, the server rules are left as they were and SmeRecipeReader is never
		// touched.
		if ( active() ) UpgradeList.setServer ( SmeRecipeReader.read() );
	}
}
