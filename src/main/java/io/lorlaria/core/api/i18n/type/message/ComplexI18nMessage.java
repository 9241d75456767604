/*
 * Builds one line from parts rendered in sequence, each part keeping the parameters it was given
 * when appended.
 */
package io.lorlaria.core.api.i18n.type.message;

import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.i18n.type.I18nMessageType;
import io.lorlaria.core.api.i18n.type.I18nStringMessageType;

import java.util.LinkedList;
import java.util.List;

public class ComplexI18nMessage extends I18nStringMessageType {

    /**
     * LinkedList keeps append order, which is also the output order.
     */
    private final List<I18nMessageData> messages = new LinkedList<>();

    public ComplexI18nMessage() {
        super(null);
    }

    public ComplexI18nMessage(I18nMessageType<?> message, Object... params) {
        super(null);
        messages.add(new I18nMessageData(message, params));
    }

    /**
     * Returns this so appends can be chained.
     */
    public ComplexI18nMessage append(I18nMessageType<?> message, Object... params) {
        messages.add(new I18nMessageData(message, params));
        return this;
    }

    /**
     * The text becomes a StaticI18nMessage, which ignores parameters, so params here have no
     * effect on the output.
     */
    public ComplexI18nMessage append(String message, Object... params) {
        messages.add(new I18nMessageData(new StaticI18nMessage(message), params));
        return this;
    }

    @Override
    public String toString(SupportedLanguage language, Object... params) {
        StringBuilder builder = new StringBuilder();
        for(I18nMessageData data : messages) {
            builder.append(data.getMessage().toString(language, data.getParams()));
        }
        return builder.toString();
    }

    /**
     * Pairs a part with the params stored for it.
     */
    private static class I18nMessageData {

        private final I18nMessageType<?> message;
        private final Object[] params;

        I18nMessageData(I18nMessageType<?> message, Object... params) {
            this.message = message;
            this.params = params;
        }

        public I18nMessageType<?> getMessage() {
            return message;
        }

        public Object[] getParams() {
            return params;
        }
    }

}
