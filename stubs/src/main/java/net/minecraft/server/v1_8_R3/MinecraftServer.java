// Stand-in of Minecraft server (NMS) v1_8_R3, written from this project's callers.
package net.minecraft.server.v1_8_R3;

/**
 * The running server. The stand-in host creates exactly one; the constructor registers it as the
 * instance that getServer() returns. stop() runs the shutdown action the host set, once.
 */
public class MinecraftServer {

	private static MinecraftServer server;

	/** Ticks per second over the last 1, 5 and 15 minutes; the host's tick loop updates it. */
	public final double[] recentTps = new double[]{20.0D, 20.0D, 20.0D};

	private boolean allowFlight;
	private volatile boolean running = true;
	private Runnable shutdownAction;
	private boolean shutdownDone;

	public MinecraftServer(){
		server = this;
	}

	public static MinecraftServer getServer(){
		return server;
	}

	public boolean getAllowFlight(){
		return this.allowFlight;
	}

	public void setAllowFlight(boolean allowFlight){
		this.allowFlight = allowFlight;
	}

	public void setShutdownAction(Runnable shutdownAction){
		this.shutdownAction = shutdownAction;
	}

	public boolean isRunning(){
		return this.running;
	}

	/**
	 * Stops the server: marks it as not running and runs the shutdown action (only the first call does).
	 */
	public void stop(){
		final Runnable action;
		synchronized(this){
			this.running = false;
			if(this.shutdownDone){
				return;
			}
			this.shutdownDone = true;
			action = this.shutdownAction;
		}
		// The server's stop() also disables plugins and saves players and worlds; here only the
		// host's action runs.
		if(action != null){
			action.run();
		}
	}
}
