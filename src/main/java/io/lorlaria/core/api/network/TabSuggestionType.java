/*
 * Kinds of tab-completion suggestion, and FRIEND is the only kind defined.
 */
package io.lorlaria.core.api.network;

public enum TabSuggestionType {

    FRIEND
    ;

}
