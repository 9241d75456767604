package io.lorlaria.bukkit.nms;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.util.ServerShutdownThread;

public class MiscAccess1_8 extends MiscAccess{

	@Override
	public void registerCommand(Command command){
		((CraftServer)Bukkit.getServer()).getCommandMap().register(String.valueOf('\u0001'), command);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void unregisterCommand(String commandLabel){
		final SimpleCommandMap commandMap = ((CraftServer)Bukkit.getServer()).getCommandMap();
		try{
			final Field fieldKnownCommands = commandMap.getClass().getDeclaredField("knownCommands");
			fieldKnownCommands.setAccessible(true);
			final Map<String, ?> knownCommands = (Map<String, ?>)fieldKnownCommands.get(commandMap);
			knownCommands.remove(commandLabel.toLowerCase().trim());
		}catch(Throwable throwable){
			throwable.printStackTrace();
		}
	}

	@Override
	public double[] getRecentTps(){
		return Bukkit.getServer().spigot().getTPS();
	}

	@Override
	public void runServerShutdownThread(){
		new ServerShutdownThread(MinecraftServer.getServer()).start();
	}

}
