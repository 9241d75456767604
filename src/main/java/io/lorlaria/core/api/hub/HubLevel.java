/*
 * Buckets a server by how full it is into a level whose weight ranks hubs; weight 0 (EMERGENCY)
 * makes CoreHubManager skip the server.
 */
package io.lorlaria.core.api.hub;

import io.lorlaria.core.api.server.ServerData;

public enum HubLevel {

    LOW(20, 3),
    MEDIUM(55, 5),
    CHARGED(75, 4),
    FULL(100, 1),
    EMERGENCY(120, 0),

    ;

    private final int percent;
    private final int weight;

    public static HubLevel getLevel(ServerData serverData) {
        // Levels are scanned in declaration order and the first whose threshold exceeds the
        // rounded percent wins, e.g. 30 of 100 players gives 30, MEDIUM, and exactly 100 gives
        // EMERGENCY.
        int percent = (int) Math.round((((double) serverData.getPlayers() / (double) serverData.getMaxPlayers()) * 100d));
        for(HubLevel level : values()) {
            if(percent < level.getPercent())
                return level;
        }
        return EMERGENCY;
    }

    public int getPercent() {
        return percent;
    }

    public int getWeight() {
        return weight;
    }

    HubLevel(int percent, int weight) {
        this.percent = percent;
        this.weight = weight;
    }
    
}
