// Stand-in of Mojang's authlib, written from this project's callers.
package com.mojang.authlib.properties;

import com.google.common.collect.ForwardingMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

/**
 * The properties of a profile by name.
 */
public class PropertyMap extends ForwardingMultimap<String, Property> {

	private final Multimap<String, Property> properties = LinkedHashMultimap.create();

	@Override
	protected Multimap<String, Property> delegate(){
		return this.properties;
	}
}
