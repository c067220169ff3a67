// Stand-in for the shader mod's public API, which the mod reaches by reflection. The stand-in
// launcher switches what it reports with its "shaders" command.
package net.irisshaders.iris.api.v0;

public final class IrisApi {
	private static final IrisApi INSTANCE = new IrisApi();

	private boolean shaderPackInUse;
	private boolean renderingShadowPass;

	public static IrisApi getInstance() {
		return INSTANCE;
	}

	public boolean isShaderPackInUse() {
		return this.shaderPackInUse;
	}

	public boolean isRenderingShadowPass() {
		return this.renderingShadowPass;
	}

	/** Host side: no pack, a pack in use, or a pack drawing its shadow pass. */
	public void set(boolean shaderPackInUse, boolean renderingShadowPass) {
		this.shaderPackInUse = shaderPackInUse;
		this.renderingShadowPass = renderingShadowPass;
	}
}
