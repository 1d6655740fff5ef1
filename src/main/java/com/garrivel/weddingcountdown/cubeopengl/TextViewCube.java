package com.garrivel.weddingcountdown.cubeopengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garrivel.weddingcountdown.DownTimeCalculationUtil;
import com.garrivel.weddingcountdown.R;
import com.garrivel.weddingcountdown.WeddingCountdownConstants;
import com.garrivel.weddingcountdown.WeddingCountdownUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A cube whose six faces are pictures of a TextView over the face background, in the saved font
 * colour and type: the couple's names, the time left and the extra word, each on two faces.
 */
public class TextViewCube {

	private static final int NUMBER_OF_FACES = 6;
	/** Width and height of a face's picture, in pixels. */
	private static final int FACE_SIZE = 256;

	private final Context context;
	private final FloatBuffer vertexBuffer;
	private final FloatBuffer texBuffer;
	private final int[] textureIDs = new int[NUMBER_OF_FACES];

	public TextViewCube(Context context) {
		this.context = context;
		WeddingCountdownUtil.initPrefernces(context);

		float s = OpenGlUtil.defaultCubeSize;
		// Four corners a face, in triangle-strip order: left-bottom, right-bottom, left-top, right-top.
		float[] vertices = {
				-s, -s, s, s, -s, s, -s, s, s, s, s, s, // front
				s, -s, -s, -s, -s, -s, s, s, -s, -s, s, -s, // back
				-s, -s, -s, -s, -s, s, -s, s, -s, -s, s, s, // left
				s, -s, s, s, -s, -s, s, s, s, s, s, -s, // right
				-s, s, s, s, s, s, -s, s, -s, s, s, -s, // top
				-s, -s, -s, s, -s, -s, -s, -s, s, s, -s, s // bottom
		};
		// A picture's first row is its top.
		float[] faceTexCoords = { 0, 1, 1, 1, 0, 0, 1, 0 };
		float[] texCoords = new float[faceTexCoords.length * NUMBER_OF_FACES];
		for (int face = 0; face < NUMBER_OF_FACES; face++) {
			System.arraycopy(faceTexCoords, 0, texCoords, face * faceTexCoords.length, faceTexCoords.length);
		}
		vertexBuffer = toFloatBuffer(vertices);
		texBuffer = toFloatBuffer(texCoords);
	}

	private static FloatBuffer toFloatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}

	/**
	 * Makes the six face pictures and loads each as a GL texture.
	 */
	public void loadTexture(GL10 gl) {
		gl.glGenTextures(NUMBER_OF_FACES, textureIDs, 0);
		String[] faceTexts = getFaceTexts();
		for (int face = 0; face < NUMBER_OF_FACES; face++) {
			Bitmap bitmap = drawFace(faceTexts[face]);
			// ARGB_8888 pixels lie in memory as R, G, B, A bytes, the order GL_RGBA reads.
			ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getByteCount()).order(ByteOrder.nativeOrder());
			bitmap.copyPixelsToBuffer(pixels);
			pixels.position(0);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[face]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0,
					GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
			bitmap.recycle();
		}
	}

	/**
	 * Draws each face with its own texture.
	 */
	public void draw(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);

		for (int face = 0; face < NUMBER_OF_FACES; face++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[face]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, face * 4, 4);
		}

		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private String[] getFaceTexts() {
		String names = WeddingCountdownUtil.preferences.getString(context.getString(R.string.user_name), "You")
				+ " & "
				+ WeddingCountdownUtil.preferences.getString(context.getString(R.string.user_partner_name), "Partner");

		String dateOfWedding = WeddingCountdownUtil.preferences.getString("date_of_wedding", null);
		Long timeLeftInMilliseconds = (dateOfWedding == null) ? null : DownTimeCalculationUtil.getDiffInMILLISECONDS(dateOfWedding);
		String timeLeft = WeddingCountdownConstants.PLEASE_COMPLETE_YOUR_SETTINGS;
		if (timeLeftInMilliseconds != null) {
			timeLeft = DownTimeCalculationUtil.isDownTimeIsOver(timeLeftInMilliseconds)
					? WeddingCountdownConstants.DOWNTIME_IS_OVER_MESSAGE
					: DownTimeCalculationUtil.getDownTimeRemainingDaysOrHoursOrMinutes(dateOfWedding);
		}
		return new String[] { names, timeLeft, OpenGlUtil.extraCubeWord, names, timeLeft, OpenGlUtil.extraCubeWord };
	}

	/**
	 * A TextView with the text over the face background, laid out at the face's size and drawn
	 * into a bitmap.
	 */
	private Bitmap drawFace(String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(28);
		textView.setTextColor(WeddingCountdownUtil.getColorByHTMLCode(WeddingCountdownUtil.preferences.getString(
				context.getString(R.string.background_font_color_list), WeddingCountdownConstants.defaultFontColor)));
		WeddingCountdownUtil.updateTextViewTypeface(context, textView, WeddingCountdownUtil.preferences.getString(
				context.getString(R.string.font_type_list), WeddingCountdownConstants.DEFAULT_FONT_TYPE));
		textView.setBackgroundResource(WeddingCountdownConstants.backgroundMap.get(OpenGlUtil.defaultFacePic));

		int exactly = View.MeasureSpec.makeMeasureSpec(FACE_SIZE, View.MeasureSpec.EXACTLY);
		textView.measure(exactly, exactly);
		textView.layout(0, 0, FACE_SIZE, FACE_SIZE);

		Bitmap bitmap = Bitmap.createBitmap(FACE_SIZE, FACE_SIZE, Bitmap.Config.ARGB_8888);
		textView.draw(new Canvas(bitmap));
		return bitmap;
	}
}
