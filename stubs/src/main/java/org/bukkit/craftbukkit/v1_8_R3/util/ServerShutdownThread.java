// Stand-in of CraftBukkit v1_8_R3, written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.util;

import net.minecraft.server.v1_8_R3.MinecraftServer;

/**
 * A thread that stops the given server when run.
 */
public class ServerShutdownThread extends Thread {

	private final MinecraftServer server;

	public ServerShutdownThread(MinecraftServer server){
		super("Server Shutdown Thread");
		this.server = server;
	}

	@Override
	public void run(){
		// Only calls stop, unlike CraftBukkit, which also catches a world-conflict exception from
		// stop and then restores the console terminal.
		this.server.stop();
	}
}
