/*
 * Base server-level operations covering command registration, per-world Spigot settings, team
 * collisions, recent TPS and the shutdown thread. Each method throws UnsupportedOperationException
 * here, so callers depend on the versioned subclass that NMS.init loads to override the ones they
 * use.
 */
package io.lorlaria.bukkit.nms;

import org.bukkit.command.Command;
import org.bukkit.scoreboard.Team;
import org.spigotmc.SpigotWorldConfig;

public class MiscAccess {

	public void registerCommand(Command command){
		throw new UnsupportedOperationException("Not supported yet!");
	}

	public void unregisterCommand(String commandLabel){
		throw new UnsupportedOperationException("Not supported yet!");
	}

	public int getChunksPerTick(SpigotWorldConfig config){
		throw new UnsupportedOperationException("Not supported yet!");
	}

	public void setChunksPerTick(SpigotWorldConfig config, int value){
		throw new UnsupportedOperationException("Not supported yet!");
	}

	public void enableAntiXray(SpigotWorldConfig config){
		throw new UnsupportedOperationException("Not supported yet!");
	}

	public void disableTeamCollisions(Team team){
		throw new UnsupportedOperationException("Not supported yet!");
	}

	/**
	 * The 1_8 subclass overrides this to return Spigot's recent TPS averages.
	 */
	public double[] getRecentTps(){
		throw new UnsupportedOperationException("Not supported yet!");
	}

	public void runServerShutdownThread(){
		throw new UnsupportedOperationException("Not supported yet!");
	}

}
