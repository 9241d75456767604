package io.lorlaria.core.api.player;

import io.lorlaria.core.api.model.player.PlayerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Player options stored as raw option id / value bytes in the player model.
 *
 * @see OptionsCallback
 */
public class CorePlayerOptions implements PlayerOptions {

    /* Variables */

    private static final List<OptionsCallback> callbacks = new ArrayList<>(); // Options callbacks to be executed with onOptionsLoad and onOptionsSave methods

    private final PlayerModel playerModel; // Current player model
    /**
     * The setters write into this map, and saveOptions passes it back to the model with
     * setRawOptions.
     */
    private final Map<Byte, Byte> options; // Simple options containing option id and the byte it represents


    /* Constructor */

    public CorePlayerOptions(PlayerModel playerModel) {
        this.playerModel = playerModel;
        // Can be null, and then isLoaded() is false. The getters and setters read this map without
        // a null check, so call them only when isLoaded() is true.
        this.options = playerModel.getRawOptions();

        // Callbacks run for every instance that is built, even when options are not loaded.
        for (OptionsCallback callback : callbacks)
            callback.onOptionsLoad(playerModel.getMojangId());
    }


    /* Inherited methods */

    @Override
    public boolean isLoaded() {
        return this.options != null;
    }

    /**
     * Update the user options in its PlayerModel object
     * and notify all registered callbacks of the save.
     * */
    public void saveOptions() {
        // If user options are not loaded ?
        if (options == null)
            return;

        // Update and save the options
        playerModel.setRawOptions(options);
        // Callbacks are told of the save only after updateModel has been called.
        playerModel.updateModel(false);

        // Callback of options save done
        for (OptionsCallback callback : callbacks)
            callback.onOptionsSave(playerModel.getMojangId());
    }


    /**
     * Registers a callback notified when options are loaded and saved.
     */
    public static void addOptionsCallback(OptionsCallback optionsCallback) {
        // The list is static and shared by all instances. A callback added after an instance is
        // built is not run for that instance's load.
        callbacks.add(optionsCallback);
    }


    @Override
    public ComplexOption canReceivePrivateMessages() {
        // An option with no stored byte reads as its default, and nothing is written until a
        // setter runs.
        return getComplexValue(Option.RECEIVE_PM, ComplexOption.ON);
    }

    @Override
    public void setCanReceivePrivateMessages(ComplexOption canReceivePrivateMessages) {
        setComplexValue(Option.RECEIVE_PM, canReceivePrivateMessages);
        // Every setter saves at once, so changing several options saves the model once per change.
        saveOptions();
    }

    @Override
    public boolean listenPrivateMessagesSound() {
        return getBooleanValue(Option.PM_SOUND, true);
    }

    @Override
    public void setListenPrivateMessagesSound(boolean listenPrivateMessagesSound) {
        setBooleanValue(Option.PM_SOUND, listenPrivateMessagesSound);
        saveOptions();
    }

    @Override
    public boolean canReceiveFriendsRequests() {
        return getBooleanValue(Option.FRIENDS_REQUESTS, true);
    }

    @Override
    public void setCanReceiveFriendsRequests(boolean canReceiveFriendsRequests) {
        setBooleanValue(Option.FRIENDS_REQUESTS, canReceiveFriendsRequests);
        saveOptions();
    }

    @Override
    public boolean listenFriendsSound() {
        return getBooleanValue(Option.FRIENDS_SOUND, true);
    }

    @Override
    public void setListenFriendsSound(boolean listenFriendsSound) {
        setBooleanValue(Option.FRIENDS_SOUND, listenFriendsSound);
        saveOptions();
    }

    @Override
    public boolean canReceiveFriendsNotification() {
        return getBooleanValue(Option.FRIENDS_NOTIFY, true);
    }

    @Override
    public void setCanReceiveFriendsNotification(boolean canReceiveFriendsNotification) {
        setBooleanValue(Option.FRIENDS_NOTIFY, canReceiveFriendsNotification);
        saveOptions();
    }

    @Override
    public boolean listenFriendsNotificationSound() {
        return getBooleanValue(Option.FRIENDS_NOTIFY_SOUND, true);
    }

    @Override
    public void setListenFriendsNotificationSound(boolean listenFriendsNotificationSound) {
        setBooleanValue(Option.FRIENDS_NOTIFY_SOUND, listenFriendsNotificationSound);
        saveOptions();
    }

    @Override
    public ComplexOption canReceiveGroupsRequests() {
        return getComplexValue(Option.GROUPS_REQUESTS, ComplexOption.ON);
    }

    @Override
    public void setCanReceiveGroupsRequests(ComplexOption canReceiveGroupsRequests) {
        setComplexValue(Option.GROUPS_REQUESTS, canReceiveGroupsRequests);
        saveOptions();
    }

    @Override
    public boolean listenGroupsSound() {
        return getBooleanValue(Option.GROUPS_SOUND, true);
    }

    @Override
    public void setListenGroupsSound(boolean listenGroupsSound) {
        setBooleanValue(Option.GROUPS_SOUND, listenGroupsSound);
        saveOptions();
    }

    @Override
    public boolean isFollowGroup() {
        return getBooleanValue(Option.GROUPS_FOLLOW, true);
    }

    @Override
    public void setFollowGroup(boolean followGroup) {
        setBooleanValue(Option.GROUPS_FOLLOW, followGroup);
        saveOptions();
    }

    @Override
    public boolean isAutoQueue() {
        return getBooleanValue(Option.AUTO_QUEUE, true);
    }

    @Override
    public void setAutoQueue(boolean autoQueue) {
        setBooleanValue(Option.AUTO_QUEUE, autoQueue);
        saveOptions();
    }

    @Override
    public boolean canSeeChat() {
        return getBooleanValue(Option.CHAT_VISIBILITY, true);
    }

    @Override
    public void setCanSeeChat(boolean canSeeChat) {
        setBooleanValue(Option.CHAT_VISIBILITY, canSeeChat);
        saveOptions();
    }

    @Override
    public boolean listenChatSound() {
        return getBooleanValue(Option.CHAT_SOUND, true);
    }

    @Override
    public void setListenChatSound(boolean listenChatSound) {
        setBooleanValue(Option.CHAT_SOUND, listenChatSound);
        saveOptions();
    }

    @Override
    public boolean hasChatMentions() {
        return getBooleanValue(Option.CHAT_MENTIONS, true);
    }

    @Override
    public void setHasChatMentions(boolean hasChatMentions) {
        setBooleanValue(Option.CHAT_MENTIONS, hasChatMentions);
        saveOptions();
    }

    @Override
    public boolean canSeeBlood() {
        return getBooleanValue(Option.SEE_BLOOD, true);
    }

    @Override
    public void setCanSeeBlood(boolean canSeeBlood) {
        setBooleanValue(Option.SEE_BLOOD, canSeeBlood);
        saveOptions();
    }

    @Override
    public boolean canSeeDamages() {
        return getBooleanValue(Option.SEE_DAMAGES, true);
    }

    @Override
    public void setCanSeeDamages(boolean canSeeDamages) {
        setBooleanValue(Option.SEE_DAMAGES, canSeeDamages);
        saveOptions();
    }

    @Override
    public boolean canInteractGadgets() {
        return getBooleanValue(Option.INTERACT_GADGET, true);
    }

    @Override
    public void setCanInteractGadgets(boolean canInteractGadgets) {
        setBooleanValue(Option.INTERACT_GADGET, canInteractGadgets);
        saveOptions();
    }

    @Override
    public ComplexOption getPlayersVisibility() {
        return getComplexValue(Option.PLAYERS_VISIBILITY, ComplexOption.ON);
    }

    @Override
    public void setPlayersVisibility(ComplexOption hubPlayersVisibility) {
        setComplexValue(Option.PLAYERS_VISIBILITY, hubPlayersVisibility);
        saveOptions();
    }

    @Override
    public boolean hasHubCommandProtection() {
        // The only option here that defaults to off.
        return getBooleanValue(Option.HUB_COMMAND_PROTECTION, false);
    }

    @Override
    public void setHasHubCommandProtection(boolean hasHubCommandProtection) {
        setBooleanValue(Option.HUB_COMMAND_PROTECTION, hasHubCommandProtection);
        saveOptions();
    }

    @Override
    public boolean hasHubJoinMessage() {
        return getBooleanValue(Option.HUB_JOIN_MESSAGE, true);
    }

    @Override
    public void setHasHubJoinMessage(boolean hasHubJoinMessage) {
        setBooleanValue(Option.HUB_JOIN_MESSAGE, hasHubJoinMessage);
        saveOptions();
    }

    @Override
    public boolean hasHubHostBroadcast() {
        return getBooleanValue(Option.HUB_HOST_BROADCAST, true);
    }

    @Override
    public void setHasHubHostBroadcast(boolean hasHubHostBroadcast) {
        setBooleanValue(Option.HUB_HOST_BROADCAST, hasHubHostBroadcast);
        saveOptions();
    }


    /* Booleans and complex managements */

    private boolean getBooleanValue(Option option, boolean defaultValue) {
        // Only a stored 1 reads as true. Any other stored byte, such as 2, reads as false.
        return options.getOrDefault(option.getId(), (byte) (defaultValue ? 1 : 0)) == 1;
    }

    private ComplexOption getComplexValue(Option option, ComplexOption defaultValue) {
        return ComplexOption.fromId(options.getOrDefault(option.getId(), defaultValue.getId()));
    }

    private void setBooleanValue(Option option, boolean value) {
        // Booleans are always stored as 1 or 0.
        this.options.put(option.getId(), (byte) (value ? 1 : 0));
    }

    private void setComplexValue(Option option, ComplexOption value) {
        this.options.put(option.getId(), value.getId());
    }


    /* IDs and other methods */
    private enum Option {
        /* Private messages */
        RECEIVE_PM((byte) 0, true), // Receive private messages ?

        PM_SOUND((byte) 1), // Play a sound on private messages ?

        /* Friends */
        FRIENDS_REQUESTS((byte) 2), // Receive friends requests ?

        FRIENDS_SOUND((byte) 3), // Play a sound for friends ?

        FRIENDS_NOTIFY((byte) 4), // Receive friends notifications ?

        FRIENDS_NOTIFY_SOUND((byte) 5), // Play a sound on friends notifications ?

        /* Groups */
        GROUPS_REQUESTS((byte) 6, true), // Receive groups requests ?

        GROUPS_SOUND((byte) 7), // Play a sound for groups ?

        GROUPS_FOLLOW((byte) 8), // Follow the group ?

        /* Queues */
        AUTO_QUEUE((byte) 9), // Automatically queue ?

        /* Chat */
        CHAT_VISIBILITY((byte) 10), // See the chat ?

        CHAT_SOUND((byte) 11), // Play a sound on chat messages ?

        CHAT_MENTIONS((byte) 12), // Chat mentions enabled ?

        /* Visuals and gadgets */
        SEE_BLOOD((byte) 13), // See blood ?

        SEE_DAMAGES((byte) 14), // See damages ?

        INTERACT_GADGET((byte) 15), // Interact with gadgets ?

        /* Hub */
        PLAYERS_VISIBILITY((byte) 16, true), // See the other players ?

        HUB_COMMAND_PROTECTION((byte) 17), // Hub command protection ?

        HUB_JOIN_MESSAGE((byte) 18), // Show the hub join message ?

        /**
         * 19 is the highest id used. A new option needs the next unused byte.
         */
        HUB_HOST_BROADCAST((byte) 19); // Receive hub host broadcasts ?


        /* Attributes */
        private final byte id; // Option's stored identifier
        /**
         * True only for RECEIVE_PM, GROUPS_REQUESTS and PLAYERS_VISIBILITY, the options built with
         * the two-argument constructor.
         */
        private boolean complex; // Complex option ?


        /* Constructor */
        Option(byte id) {
            // Ids are the keys saved in the player's raw options. Keep them unique and unchanged,
            // or saved values end up under the wrong option.
            this.id = id;
        }

        Option(byte id, boolean complex) {
            this.id = id;
            this.complex = complex;
        }


        /* Methods */
        /**
         * Get the unchangeable option's id.
         *
         * @return The current option's byte id value
         * */
        public byte getId() {
            return this.id;
        }

        /**
         * Check if an option can hold more than a boolean value. <b>false</b> unless set in the constructor.
         *
         * @return Whether the option can receive multiple values rather than only 0 or 1
         * */
        public boolean isComplex() {
            return this.complex;
        }
    }

    /**
     * Receives notifications when player options are loaded and saved.
     *
     * @see OptionsCallback#onOptionsLoad(UUID)
     * @see OptionsCallback#onOptionsSave(UUID)
     * */
    public static abstract class OptionsCallback {

        /**
         * Called when the options are loaded and ready to be used using the standard getter methods.<br>
         * Those methods are defined in the {@link PlayerOptions} class.
         *
         * @param uuid The {@link UUID} of the player whose options are loaded.
         * */
        protected abstract void onOptionsLoad(UUID uuid);

        /**
         * Called when options are saved with new {@link PlayerOptions} values.
         *
         * @param uuid The {@link UUID} of the player whose options are saved.
         * */
        protected abstract void onOptionsSave(UUID uuid);

    }
}
