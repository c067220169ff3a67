// Stand-in for the game's vertex consumer provider (intermediary name class_4597) and its immediate
// form class_4598, which buffers vertices per render layer until method_22993 draws them. Like the
// game's buffer builder, it refuses a vertex that lacks an element its layer's format needs.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4597 {
	class_4588 getBuffer(class_1921 layer);

	class class_4598 implements class_4597 {
		private final Map<class_1921, Batch> pending = new LinkedHashMap<>();
		private final Map<class_1921, List<float[]>> drawn = new LinkedHashMap<>();

		@Override
		public class_4588 getBuffer(class_1921 layer) {
			return this.pending.computeIfAbsent(layer, Batch::new);
		}

		public void method_22993() {
			this.pending.forEach((layer, batch) -> this.drawn.computeIfAbsent(layer, key -> new ArrayList<>()).addAll(batch.finish()));
			this.pending.clear();
		}

		/** Host side: the vertices drawn per layer, each {x, y, z, red, green, blue, alpha}. */
		public Map<class_1921, List<float[]>> drawn() {
			return this.drawn;
		}

		private static final class Batch implements class_4588 {
			private final class_1921 layer;
			private final List<float[]> vertices = new ArrayList<>();
			private float[] current;
			private int elements;

			private Batch(class_1921 layer) {
				this.layer = layer;
			}

			@Override
			public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
				checkComplete();
				Vector3f position = matrix.transformPosition(x, y, z, new Vector3f());
				this.current = new float[] {position.x, position.y, position.z, 0, 0, 0, 0};
				this.vertices.add(this.current);
				this.elements = 0;
				return this;
			}

			@Override
			public class_4588 method_1336(int red, int green, int blue, int alpha) {
				this.current[3] = red;
				this.current[4] = green;
				this.current[5] = blue;
				this.current[6] = alpha;
				return element(class_1921.COLOR);
			}

			@Override
			public class_4588 method_22913(float u, float v) {
				return element(class_1921.TEXTURE);
			}

			@Override
			public class_4588 method_22922(int overlay) {
				return element(class_1921.OVERLAY);
			}

			@Override
			public class_4588 method_60803(int light) {
				return element(class_1921.LIGHT);
			}

			@Override
			public class_4588 method_22914(float x, float y, float z) {
				return element(class_1921.NORMAL);
			}

			private class_4588 element(int element) {
				this.elements |= element;
				return this;
			}

			private void checkComplete() {
				if (this.current != null && (this.elements & this.layer.elements) != this.layer.elements) {
					throw new IllegalStateException("Missing elements in vertex for layer " + this.layer);
				}
			}

			private List<float[]> finish() {
				checkComplete();
				if (this.vertices.size() % 4 != 0) {
					throw new IllegalStateException("Layer " + this.layer + " draws quads, got " + this.vertices.size() + " vertices");
				}
				return this.vertices;
			}
		}
	}
}
