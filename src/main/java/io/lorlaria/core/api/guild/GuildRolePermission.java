/*
 * Names the permissions a guild role can hold, each with a short French label and a French
 * description. CoreGuildRole sends permissions to Hazelcast by ordinal, so the order of these
 * constants is part of that format. Inserting or removing a constant before others shifts what
 * existing ordinals mean, while adding one at the end does not.
 */
package io.lorlaria.core.api.guild;

public enum GuildRolePermission {

	/**
	 * Ordinals run from 0 here to 21 for AUDIT_LOG, 22 constants in all.
	 */
	MODIFY_NAME("Nom de la guilde", "Modifier le nom de la guilde"),
	MODIFY_COLOR("Couleur de la guilde", "Modifier la couleur de la guilde"),
	MODIFY_TAG("Tag de la guilde", "Modifier le tag de la guilde"),
	MODIFY_BANNER("Bannière", "Modifier la bannière de la guilde"),
	MODIFY_DESCRIPTION("Description", "Modifier la description de la guilde"),
	MODIFY_MOTD("Message du jour", "Modifier le message du jour de la guilde"),
	/**
	 * Several constants have an empty label, so callers that display getName get an empty string
	 * for them.
	 */
	MANAGE_ROLES("", "Gérer les rôles et leurs permissions"),
	BUY_IN_SHOP("Boutique", "Acheter au nom de la guilde dans la boutique"),
	PROMOTE_MEMBER("", "Promouvoir un membre de la guilde (rôle inférieur)"),
	DEMOTE_MEMBER("", "Rétrograder un membre de la guilde (rôle inférieur)"),
	INVITE_PLAYER("Invitations", "Inviter des joueurs dans la guilde"),
	KICK_MEMBERS("Expulser des membres", "Expulser des membres de la guilde"),

	MUTE_MEMBER("", "Rendre muet des membres de la guilde"),
	CHAT_SLOWDOWN("", "Ralentir la fréquence d'envoie des messages du chat de guilde"),
	SPEAK_GUILD_CHAT("", "Parler dans le fil de discussion de la guilde"),
	SPEAK_OFFICER_GUILD_CHAT("", "Parler dans le fil de discussion des officiers de la guilde"),

	GUILD_DUALS_SEND_INVITATION("", "Envoyer une invitation de duel de guildes"),
	GUILD_DUALS_MANAGE_INVITATIONS("", "Accepter/refuser une invitation de duel de guildes"),
	GUILD_DUALS_PARTICIPATE("", "Participer à un duel de guildes"),

	PARTY_INVITE("Invitation dans un groupe", "Inviter les membres connectés de la guilde dans un groupe"),
	VIEW_STATISTICS("Statistiques", "Afficher les statistiques de la guilde"),
	AUDIT_LOG("Journal d'audit", "Afficher le journal d'audit de la guilde");

	private final String name;
	private final String description;

	/**
	 * Both strings are fixed per constant and never change at runtime.
	 */
	GuildRolePermission(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

}
