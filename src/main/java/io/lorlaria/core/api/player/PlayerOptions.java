/*
 * Declares the getters and setters for a player's per-feature preferences: private messages,
 * friend and group requests, notification sounds, chat, combat effects, gadgets, player visibility
 * and hub behaviour. Most settings are plain booleans; the three that also allow a friends-only
 * state use ComplexOption, whose byte IDs give each state a one-byte encoding.
 */
package io.lorlaria.core.api.player;

public interface PlayerOptions {
    boolean isLoaded();

    ComplexOption canReceivePrivateMessages();
    void setCanReceivePrivateMessages(ComplexOption value);

    boolean listenPrivateMessagesSound();
    void setListenPrivateMessagesSound(boolean value);

    boolean canReceiveFriendsRequests();
    void setCanReceiveFriendsRequests(boolean value);

    boolean listenFriendsSound();
    void setListenFriendsSound(boolean value);

    boolean canReceiveFriendsNotification();
    void setCanReceiveFriendsNotification(boolean value);

    boolean listenFriendsNotificationSound();
    void setListenFriendsNotificationSound(boolean value);

    ComplexOption canReceiveGroupsRequests();
    void setCanReceiveGroupsRequests(ComplexOption value);

    boolean listenGroupsSound();
    void setListenGroupsSound(boolean value);

    boolean isFollowGroup();
    void setFollowGroup(boolean value);

    boolean isAutoQueue();
    void setAutoQueue(boolean value);

    boolean canSeeChat();
    void setCanSeeChat(boolean value);

    boolean listenChatSound();
    void setListenChatSound(boolean value);

    boolean hasChatMentions();
    void setHasChatMentions(boolean value);

    boolean canSeeBlood();
    void setCanSeeBlood(boolean value);

    boolean canSeeDamages();
    void setCanSeeDamages(boolean value);

    boolean canInteractGadgets();
    void setCanInteractGadgets(boolean value);

    ComplexOption getPlayersVisibility();
    void setPlayersVisibility(ComplexOption value);

    boolean hasHubCommandProtection();
    void setHasHubCommandProtection(boolean value);

    boolean hasHubJoinMessage();
    void setHasHubJoinMessage(boolean value);

    boolean hasHubHostBroadcast();
    void setHasHubHostBroadcast(boolean value);

    /**
     * Three-state setting; each constant carries a fixed byte ID set in its constructor rather
     * than taken from its ordinal, so reordering the constants does not change their encoding.
     */
    enum ComplexOption {
        OFF((byte) 0x00),
        ON((byte) 0x01),
        FRIENDS_ONLY((byte) 0x02);
        private final byte id;

        /**
         * Decoding is lenient: 0 gives OFF, 1 gives ON, and every other value, including undefined
         * ones such as 5 or -1, gives FRIENDS_ONLY rather than failing.
         */
        public static ComplexOption fromId(byte id) {

            if (id == 0x00) {
                return OFF;
            }

            if (id == 0x01) {
                return ON;
            }
            return FRIENDS_ONLY;
        }

        /**
         * Inverse of fromId for the three defined constants.
         */
        public byte getId() {
            return this.id;
        }

        ComplexOption(byte id) {
            this.id = id;
        }
    }
}
