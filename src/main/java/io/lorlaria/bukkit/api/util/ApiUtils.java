package io.lorlaria.bukkit.api.util;

import io.lorlaria.bukkit.api.config.JsonConfig;
import io.lorlaria.bukkit.api.player.HPlayer;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Chunk;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;
import org.bukkit.util.Vector;

/**
 * Player, block, item, chat and config helpers behind one interface, so callers depend only on
 * these signatures. Several methods come in pairs where the shorter overload leaves out an option
 * such as the teleport cause, physics or inventory reset.
 */
public interface ApiUtils {

    /**
     * Sends a hotbar message to a player
     *
     * @param player Player to send the message to
     * @param text   Message to send
     */
    void sendAboveHotbarMessage(Player player, String text);

    /**
     * Sends a title and subtitle to the specified player
     * (You can send only the title, only the subtitle or both)
     *
     * @param player    Player to send the title and subtitle to
     * @param fadeIn    The amount of ticks the 'fade-in' effect will last
     * @param stay      The amount of ticks the title will be fully visible
     * @param fadeOut   The amount of ticks the 'fade-out' effect will last
     * @param title     The title text
     * @param subtitle  The subtitle text
     */
    void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle);

    /**
     * Teleports a {@link Player} to the specified location
     *
     * @param player Player to teleport
     * @param loc    Location to teleport the player to
     */
    void teleportPlayer(Player player, Location loc);

    /**
     * Teleports a {@link Player} to the specified location
     *
     * @param player Player to teleport
     * @param loc    Location to teleport the player to
     * @param cause Teleport cause
     */
    void teleportPlayer(Player player, Location loc, PlayerTeleportEvent.TeleportCause cause);

    /**
     * Teleport an {@link Entity} to an async-loaded location
     *
     * @param entity Entity to teleport
     * @param loc    Location to teleport the entity to
     * @param cause Teleport cause
     */
    void teleportAsync(Entity entity, Location loc, PlayerTeleportEvent.TeleportCause cause);

    /**
     * Gets an async-loaded chunk
     *
     * @param world World in which search the chunk
     * @param x Chunk X coordinate
     * @param z Chunk Z coordinate
     * @return Completable Future of the chunk
     */
    CompletableFuture<Chunk> getChunkAtAsync(World world, int x, int z);

    /**
     * Checks if two locations have a different position
     * (compares XYZ coordinates and looking angle)
     *
     * @param from Previous location
     * @param to   New location
     * @return Whether the two locations have a different XYZ coordinates/looking angle
     */
    boolean hasMoved(Location from, Location to);

    /**
     * Resets a player (health, items, effects, ...)
     *
     * @param player Player to reset
     */
    void resetPlayer(Player player);

    /**
     * Resets a player (health, items, effects, ...)
     *
     * @param player Player to reset
     * @param resetInventory Whether to reset the player's inventory as well
     */
    void resetPlayer(Player player, boolean resetInventory);

    /**
     * Transforms a string into a location
     * <p>
     * Format: xPos:yPos:zPos[:yawAngle[:pitchAngle]]
     * </p>
     *
     * @param world     World of the location
     * @param locString Location string customized with the format above
     * @return Location parsed from the string
     */
    Location parseLocation(World world, String locString);

    /**
     * Gets the next Entity ID available
     * <p>
     * Useful for packet entities
     * </p>
     *
     * @return Next entity ID
     */
    int getNextEntityId();

    /**
     * Play a firework effect at a specified location
     *
     * @param loc    Location where play the firework effect
     * @param effect Effect to play
     */
    void playFireworkEffect(Location loc, FireworkEffect effect);

    /**
     * Changes the type of a block (compatible both with legacy material IDs and new ones)
     *
     * @param block    Block to modify
     * @param material MaterialData equivalent to the wanted legacy material type
     */
    void setBlockType(Block block, MaterialData material);

    /**
     * Changes the type of a block (compatible both with legacy material IDs and new ones)
     *
     * @param block    Block to modify
     * @param material MaterialData equivalent to the wanted legacy material type
     * @param applyPhysics Whether apply physics
     */
    void setBlockType(Block block, MaterialData material, boolean applyPhysics);

    /**
     * Creates a "real" item stack from a regular item stack
     * (resolving legacy compatibility issues)
     *
     * @param item Item stack to resolve
     * @return Real item stack
     */
    ItemStack createRealItemStack(ItemStack item);

    /**
     * Creates a skull item compatible with any Minecraft versions
     *
     * @param item Base item stack
     * @param b64 Skull texture data (base 64)
     * @return Custom skull as ItemStack
     */
    ItemStack getCustomHead(ItemStack item, String b64);

    /**
     * Changes a player's held (inventory) slot
     *
     * @param player Player to get held slot changed
     * @param slot New hotbar slot
     */
    void setPlayerHeldSlot(Player player, int slot);

    /**
     * Allocates an integer value between players, based on their
     * inputted weights
     *
     * @param weights Weights map (weight must be between 0 and 1, both strict)
     * @param value Value to allocate
     * @param consumer Allocation consumer
     * @return Sum of weights
     */
    int allocateBetweenPlayers(Map<HPlayer, Double> weights, int value, PlayerAllocationFunction consumer);

    /**
     * Gives an horizontal angle from a source vector to a target vector (used to set Z rotation of held items, for example)
     *
     * @param from Source vector (unit-vectorized)
     * @param to Target vector (unit-vectorized)
     * @return Horizontal angle between the two
     */
    float getYawLookAngle(Vector from, Vector to);

    /**
     * Sets the player's resource pack
     *
     * @param player Player player to set the resource pack to
     * @param url Resource pack URL
     * @param hash Resource pack hash
     */
    void setResourcePack(HPlayer player, String url, String hash);

    /**
     * Performs a 'virtual' player's death, forcing their respawn
     *
     * @param player Player to respawn
     */
    void forceRespawn(Player player);

    /**
     * Opens a book to a player
     *
     * @param player Player to open the book to
     * @param book   {@link ItemStack} of the book
     */
    void openBook(Player player, ItemStack book);

    /**
     * Creates a {@link ItemStack} of a book using the specified pages
     *
     * @param pages Pages of the book
     * @return      {@link ItemStack} of the book
     */
    ItemStack createBook(BaseComponent[]... pages);

    /**
     * Gets a player's skull using a {@link Player} object
     *
     * @param player Player whose skull will be extracted
     * @return Player's skull, as an ItemStack
     */
    ItemStack getPlayerSkull(Player player);

    /**
     * Sets a player tab header and footer message
     *
     * @param player Player to set header and footer
     * @param header Header
     * @param footer Footer
     */
    void setTabHeaderAndFooter(Player player, String header, String footer);

    /**
     * Creates a {@link JsonConfig} by specifying its file
     *
     * @param file Config's file location
     * @return     Created {@link JsonConfig}
     */
    JsonConfig getJsonConfig(File file);

    /**
     * Callback through which allocateBetweenPlayers hands out the value: each call names one
     * player and the whole-number amount assigned to them.
     */
    interface PlayerAllocationFunction {

        /**
         * givenAmount is an int, so shares come out as whole numbers.
         */
        void allocate(HPlayer soloist, int givenAmount);

    }

}
