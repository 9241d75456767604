/*
 * HashSet of BlockLocation whose contains also accepts a Block, converting it to a BlockLocation
 * first so block lookups match stored locations.
 */
package io.lorlaria.bukkit.api.block;

import java.util.Collection;
import java.util.HashSet;

import org.bukkit.block.Block;

public class BlockLocationSet extends HashSet<BlockLocation> {

    public BlockLocationSet(Collection<? extends BlockLocation> locations) {
        super(locations);
    }

    public BlockLocationSet() {
        super();
    }

    @Override
    public boolean contains(Object o) {
        if (o instanceof Block) {
            return super.contains(new BlockLocation((Block) o));
        }

        return super.contains(o);
    }
}
