package io.lorlaria.core.api.report;

import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import java.io.IOException;
import java.util.UUID;

/**
 * Holds one sent chat message and at most one reporter id. Because it is a Hazelcast
 * DataSerializable, field order in readData and writeData must match.
 */
public class ChatMessage implements DataSerializable {

    //<editor-fold desc="Fields">

    /**
     * The location of the send of the message
     */
    private String messageLocation;

    /**
     * The id of the player who sent the message
     */
    private UUID senderId;

    /**
     * The message
     */
    private String message;

    /**
     * The date-time of the send of the message
     */
    private Long time;

    /**
     * The id of the player who reported the message
     */
    private UUID reporterId;
    //</editor-fold>


    //<editor-fold desc="Constructors">
    public ChatMessage(String messageLocation, UUID senderId, String message) {
        this.messageLocation = messageLocation;
        this.senderId = senderId;
        this.message = message;
        // The short constructor stamps the current epoch milliseconds and leaves reporterId null,
        // which means unreported.
        this.time = System.currentTimeMillis();
    }

    public ChatMessage(String messageLocation, UUID senderId, String message, Long time, UUID reporterId) {
        this.messageLocation = messageLocation;
        this.senderId = senderId;
        this.message = message;
        this.time = time;
        this.reporterId = reporterId;
    }
    //</editor-fold>

    //<editor-fold desc="Methods">

    /**
     * Check if a player reported the message
     *
     * @param playerId The id of the reporter
     * @return True if the player reported the message otherwise false
     */
    public boolean hasReported(UUID playerId) {
        return this.reporterId != null && this.reporterId.equals(playerId);
    }

    /**
     * Check if a max of reports has been reached for that specific message
     * For now it's 1 (No modification possible here)
     *
     * @return True if it reached the max otherwise false
     */
    public boolean maxReportReached() {
        // One report is the cap, because only a single reporter id is stored.
        return this.reporterId != null;
    }

    /**
     * Register a reporter id if the player who reported the message never did
     *
     * @param playerId The reporter id to add
     * @return True if the reporter id has been set, false if this player is already the reporter
     */
    public boolean addReporter(UUID playerId) {
        // A different player replaces the stored reporter; only the same id is refused. Callers
        // check maxReportReached first when they need to keep the first reporter.
        if (this.reporterId != null && this.reporterId.equals(playerId)) return false;

        this.reporterId = playerId;

        return true;
    }
    //</editor-fold>


    //<editor-fold desc="DataSerializable">

    @Override
    public void readData(ObjectDataInput objectDataInput) throws IOException {
        // Wire order is location, sender id as two longs, message, time, then reporter id as two
        // longs.
        this.messageLocation = objectDataInput.readUTF();
        this.senderId = new UUID(objectDataInput.readLong(), objectDataInput.readLong());
        this.message = objectDataInput.readUTF();
        this.time = objectDataInput.readLong();
        long reporterMost = objectDataInput.readLong();
        long reporterLeast = objectDataInput.readLong();
        this.reporterId = (reporterMost == 0L && reporterLeast == 0L) ? null : new UUID(reporterMost, reporterLeast);
    }

    @Override
    public void writeData(ObjectDataOutput objectDataOutput) throws IOException {
        objectDataOutput.writeUTF(this.messageLocation);
        objectDataOutput.writeLong(this.senderId.getMostSignificantBits());
        objectDataOutput.writeLong(this.senderId.getLeastSignificantBits());
        objectDataOutput.writeUTF(this.message);
        objectDataOutput.writeLong(this.time);
        objectDataOutput.writeLong(this.reporterId == null ? 0L : this.reporterId.getMostSignificantBits());
        objectDataOutput.writeLong(this.reporterId == null ? 0L : this.reporterId.getLeastSignificantBits());
    }
    //</editor-fold>

    //<editor-fold desc="Getters">

    public String getMessageLocation() {
        return messageLocation;
    }

    public UUID getSenderId() {
        return senderId;
    }

    public String getMessage() {
        return message;
    }

    public Long getTime() {
        return time;
    }

    public UUID getReporterId() {
        return reporterId;
    }
    //</editor-fold>


    public ChatMessage() {

    }
}
