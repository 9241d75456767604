/*
 * Read-only view of a banner as an ordered list of layers, each with a pattern and a color string.
 */
package io.lorlaria.core.api.guild;

import java.util.List;

public interface GuildBanner {

	List<GuildBannerLayer> getLayers();

	interface GuildBannerLayer {

		String getPattern();

		String getColor();

	}

}
