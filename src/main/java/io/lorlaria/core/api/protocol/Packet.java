/*
 * Runtime-visible marker read by registerPacket: packetId must be set, since the -1 default is
 * rejected, and listenSelf lets an instance receive its own sends.
 */
package io.lorlaria.core.api.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Packet {
    short packetId() default -1;

    boolean listenSelf() default false;
}
