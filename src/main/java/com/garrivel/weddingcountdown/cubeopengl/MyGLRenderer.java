package com.garrivel.weddingcountdown.cubeopengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.garrivel.weddingcountdown.R;
import com.garrivel.weddingcountdown.WeddingCountdownUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the rotating cube.
 */
public class MyGLRenderer implements GLSurfaceView.Renderer {

	// Rotational angle and speed
	private static float angleCube = 0; // rotational angle in degree for the cube
	
	/**
	 * angleCube and speedCube are static, so a renderer built on resume continues from the same
	 * angle.
	 */
	public MyGLRenderer(Context context) {
		cube = new TextViewCube(context);
	}

	/**
	 * Sets up the drawing object data for use in an OpenGL ES context.
	 * 
	 * @param gl
	 *            The GL interface in which to load the texture.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Set the background frame color
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		// Clear z-buffer to the farthest
		gl.glClearDepthf(1.0f);
		// Enable depth test
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// The type of function to use for depth buffer comparisons.
		gl.glDepthFunc(GL10.GL_LEQUAL);
		// Quality of perspective correction
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		// Use the smooth style of shading.
		gl.glShadeModel(GL10.GL_SMOOTH);
		// Disable dithering
		gl.glDisable(GL10.GL_DITHER);

		// load the textures of the cube into the gl
		cube.loadTexture(gl);

		// Enable textures
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * The frame buffer has been resized. The GLSurfaceView tells this renderer the new surface dimensions by calling this method.
	 * 
	 * <p>
	 * This method sets up the projection matrices based on the surface dimensions, using the aspect ratio (the width divided by the
	 * height of the view) for the perspective matrix, and reads the speed of the cube.
	 * </p>
	 * 
	 * @param gl
	 *            The GL interface.
	 * @param width
	 *            The surface width.
	 * @param height
	 *            The surface height.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (height == 0)
			height = 1; // To prevent divide by zero
		// Example: 1080 x 1920 gives 0.5625.
		float aspect = (float) width / height;

		// Set the viewport (display area) to cover the entire window
		gl.glViewport(0, 0, width, height);

		// Setup perspective projection, with aspect ratio matches viewport
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity(); // Reset projection matrix

		// Use perspective projection
		GLU.gluPerspective(gl, 45, aspect, 0.1f, 100.f);

		// onDrawFrame relies on modelview being the current matrix mode.
		gl.glMatrixMode(GL10.GL_MODELVIEW); 
		gl.glLoadIdentity();

		// set the value of the speed of the cube
		updateSpeedCubeVariable();
	}
	
	
	/**
	 * Draws a frame on the {@link GLSurfaceView}, rotating the cube by the current angle. This method is called by the {@link GLSurfaceView} and should not be
	 * called manually.
	 * 
	 * @param gl
	 *            The Open GL ES object to use.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// Clear color and depth buffers using clear-value set earlier
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// ----- Render the Cube -----
		gl.glLoadIdentity(); // Reset the model-view matrix
		// Translate into the screen, (trans(x,y,z))
		gl.glTranslatef(0.0f, 0.0f, -6.0f); 
		// Rotate by angleCube degrees around the axis (0.15,1,0.3)
		gl.glRotatef(angleCube, 0.15f, 1.0f, 0.3f);
		// The angle grows per frame, so the speed depends on frame rate. At 0.4 and 60 fps the
		// cube turns 24 degrees per second.
		cube.draw(gl); // Draw the cube

		// Update the rotational angle after each refresh
		angleCube += speedCube;

	}


	/**
	 * takes the speed of the cube from the preferences
	 */
	private void updateSpeedCubeVariable() {
		// Falls back to the default while the static preferences or resources are not set yet.
		if (WeddingCountdownUtil.preferences == null || WeddingCountdownUtil.resources == null){
			speedCube = OpenGlUtil.defaultSpeedCube;
			return;
		}
		speedCube = WeddingCountdownUtil.preferences.getInt(WeddingCountdownUtil.resources.getString(R.string.cube_speed_key), OpenGlUtil.defaultSpeedCubeINT);// the saved value is divided by 10 to get the speed
		// Example: a stored 7 gives 0.7 degrees per frame. The division is in float.
		speedCube = speedCube/10;
	}



	private TextViewCube cube; // cube shape
	/**
	 * Degrees per frame, read again on every surface change.
	 */
	private static float speedCube = OpenGlUtil.defaultSpeedCube; // rotational speed of the cube


	
	

}
