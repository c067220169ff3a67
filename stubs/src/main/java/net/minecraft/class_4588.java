// Stand-in for the game's vertex consumer (intermediary name class_4588): a vertex's position, then
// its other elements in turn.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
	class_4588 method_22918(Matrix4f matrix, float x, float y, float z);

	class_4588 method_1336(int red, int green, int blue, int alpha);

	class_4588 method_22913(float u, float v);

	class_4588 method_22922(int overlay);

	class_4588 method_60803(int light);

	class_4588 method_22914(float x, float y, float z);
}
