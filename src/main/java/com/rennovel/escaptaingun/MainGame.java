/*
 * libGDX entry point. create builds the shared sprite batch and shape renderer, compiles a
 * gray-blend shader and stores it on PlatformBridge, then shows a SplashScreen holding a
 * StageSetupTask. render clears the screen, delegates to the current screen and adds up play time.
 * dispose reports that time and frees what create built.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.rennovel.escaptaingun.endgame.SplashScreen;
import com.google.game.platform.bridge.PlatformBridge;

public final class MainGame extends Game {
	/**
	 * Static flag that StageSetupTask sets to false once the game screen has been installed.
	 */
	public static boolean loading;

	/**
	 * Stays null until StageSetupTask builds it, which is why dispose checks it for null.
	 */
	Stage stage;
	ManagedSpriteBatch resources;
	ShapeRenderer shapeRenderer;
	private float elapsedTime;

	@Override
	public final void create() {
		Gdx.app.setLogLevel(Application.LOG_NONE);

		resources = new ManagedSpriteBatch();
		shapeRenderer = new ShapeRenderer();

		// The fragment shader blends the textured colour toward a gray by the uniform unit, where
		// 0 keeps the colour and 1 gives full gray, and bright scales the gray; for example rgb
		// (0.6, 0.3, 0.0) with bright 1 gives gray 0.33 × 0.9 = 0.297.
		ShaderProgram shader = new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   v_texCoords = a_texCoord0;\n   gl_Position =  u_projTrans * a_position;\n}\n",
				"#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nvarying LOWP vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nuniform float unit;\nuniform float bright;\nvoid main()\n{\n  vec4 color = texture2D(u_texture, v_texCoords);\n  color = color * v_color;\n  float grayScale = dot(color.rgb, vec3(0.33) * bright);  vec4 gray = vec4(grayScale, grayScale, grayScale, color.a);  gl_FragColor =  mix(color, gray, unit);\n}");
		// A shader that fails to compile stops create, so no screen is ever shown.
		if (!shader.isCompiled()) {
			throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		}
		PlatformBridge.shader = shader;

		/* Show Screen Splash */
		Screen screen = new SplashScreen(resources, shapeRenderer, new StageSetupTask(this));
		setScreen(screen);
	}

	@Override
	public final void dispose() {
		// Play time is sent in whole seconds, truncated, before any resource is disposed.
		PlatformBridge.sendEvent("general information", "time", "play time", Long.valueOf((long) elapsedTime));

		GameAsset.getInstance().dispose();
		resources.dispose();
		shapeRenderer.dispose();
		if (stage != null) {
			stage.dispose();
		}

		if (PlatformBridge.shader != null)
			PlatformBridge.shader.dispose();

		// The input processor is detached so that no input reaches the stage after it has been
		// disposed.
		Gdx.input.setInputProcessor(null);

		resources = null;
		shapeRenderer = null;
		stage = null;

		super.dispose();
	}

	@Override
	public final void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		super.render();

		// Each frame adds at most 1 second, so one long frame, such as one after a pause, adds
		// only 1 second to the play time.
		elapsedTime += Math.min(1, Gdx.graphics.getDeltaTime());
	}
}
