/*
 * Completion hook that receives the resulting HWorld and a Throwable error argument.
 */
package io.lorlaria.bukkit.api.world.downloader;

import io.lorlaria.bukkit.api.world.HWorld;

public abstract class Callback {

    public abstract void done(HWorld hWorld, Throwable error);
}
