/*
 * Stores a guild banner as an ordered list of layers, each holding a pattern string and a color
 * string, for both Gson and Hazelcast. writeData sends the layer count and then each layer's two
 * strings. readData reads the count and rebuilds the list in the same order from new
 * CoreGuildBannerLayer instances.
 */
package io.lorlaria.core.api.guild;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CoreGuildBanner implements GuildBanner, DataSerializable {

	@Expose
	private List<GuildBannerLayer> layers = new ArrayList<>();

	public CoreGuildBanner() {
	}

	@Override
	public void writeData(ObjectDataOutput out) throws IOException {
		out.writeInt(layers.size());
		// The cast means every layer in the list must be a CoreGuildBannerLayer, or writing throws
		// ClassCastException.
		for (GuildBannerLayer layer : layers) {
			((CoreGuildBannerLayer) layer).writeData(out);
		}
	}

	@Override
	public void readData(ObjectDataInput in) throws IOException {
		// Replaces the list instead of clearing it, so a list obtained earlier from getLayers is
		// left untouched.
		layers = new ArrayList<>();

		int nLayers = in.readInt();
		// A count of zero or less leaves the banner with no layers.
		if (nLayers > 0) {
			for (int i = 0; i < nLayers; i++) {
				CoreGuildBannerLayer layer = new CoreGuildBannerLayer();
				layer.readData(in);
				layers.add(layer);
			}
		}
	}

	@Override
	public List<GuildBannerLayer> getLayers() {
		// Returns the live list, so layers added through it are what writeData sends next.
		return this.layers;
	}

	public static class CoreGuildBannerLayer implements GuildBannerLayer, DataSerializable {

		@Expose
		private String pattern;

		@Expose
		private String color;

		public CoreGuildBannerLayer() {
		}

		public CoreGuildBannerLayer(String pattern, String color) {
			this.pattern = pattern;
			this.color = color;
		}

		@Override
		public void writeData(ObjectDataOutput out) throws IOException {
			// The pattern goes first and then the color; readData expects this order.
			out.writeUTF(pattern);
			out.writeUTF(color);
		}

		@Override
		public void readData(ObjectDataInput in) throws IOException {
			this.pattern = in.readUTF();
			this.color = in.readUTF();
		}

		@Override
		public String getPattern() {
			return pattern;
		}

		@Override
		public String getColor() {
			return color;
		}

	}

}
