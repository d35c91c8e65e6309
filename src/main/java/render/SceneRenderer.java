/*
 * Draws one decoded drawable on a flat square that turns in a perspective view as the user drags.
 * onSurfaceCreated builds the shader program, binds the vertex data and uploads the texture, once.
 * onSurfaceChanged sets the viewport and view-projection for the new size, and onDrawFrame
 * rebuilds the rotation from angleX and angleY and draws. handleDrag only adds to those angles, so
 * turns build up and show from the next frame.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.privolix.dark.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the figure, an image from the drawables, as a textured quad with GLES 2.0, turned by drags.
 * Its callbacks and handleDrag run on the GL thread.
 */
public class SceneRenderer implements GLSurfaceView.Renderer {

    private static final String VERTEX_SHADER = "uniform mat4 uMvp; attribute vec4 aPosition; attribute vec2 aTexCoord;"
            + " varying vec2 vTex; void main() { gl_Position = uMvp * aPosition; vTex = aTexCoord; }";
    private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D uTexture; varying vec2 vTex;"
            + " void main() { gl_FragColor = texture2D(uTexture, vTex); }";
    // x, y, z, u, v of each corner, drawn as a triangle strip.
    private static final float[] QUAD = {
            -1, -1, 0, 0, 1,
            1, -1, 0, 1, 1,
            -1, 1, 0, 0, 0,
            1, 1, 0, 1, 0};
    /**
     * A 10-pixel drag turns the scene 5 degrees.
     */
    private static final float DEGREES_PER_PIXEL = 0.5f;

    private final Context context;
    /**
     * Direct and in native order, as GLES needs for a client-side vertex array; 20 floats of 4
     * bytes take 80 bytes.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    private final float[] viewProjection = new float[16];
    private final float[] model = new float[16];
    private final float[] mvp = new float[16];
    // Degrees about the horizontal (x) and vertical (y) axes.
    private float angleX, angleY;
    private int program, mvpLocation;

    public SceneRenderer(Context context) {
        this.context = context;
    }

    /** dx turns the scene about its vertical axis, dy about its horizontal one; both in pixels. */
    public void handleDrag(float dx, float dy) {
        angleY += dx * DEGREES_PER_PIXEL;
        angleX += dy * DEGREES_PER_PIXEL;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        // One program, one quad and one texture: bound once here, for every frame.
        GLES20.glUseProgram(program);
        mvpLocation = GLES20.glGetUniformLocation(program, "uMvp");
        // Each vertex is 5 floats: positions start at float 0 and take 3, texture coordinates
        // start at float 3 and take 2.
        bindAttribute("aPosition", 0, 3);
        bindAttribute("aTexCoord", 3, 2);

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.figure);
        // Fills mip level 0 only, which is enough because neither filter above samples mipmaps.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float[] projection = new float[16], view = new float[16];
        // Aspect is width over height, e.g. 1080 / 1920 = 0.5625; the near and far planes at 1 and
        // 10 keep the quad, 5 units from the camera, in range.
        Matrix.perspectiveM(projection, 0, 45f, (float) width / height, 1f, 10f);
        Matrix.setLookAtM(view, 0, 0f, 0f, 5f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.multiplyMM(viewProjection, 0, projection, 0, view, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // rotateM multiplies on the right, so the model is Rx·Ry: a vertex is turned about y
        // first, then about x.
        Matrix.setRotateM(model, 0, angleX, 1f, 0f, 0f);
        Matrix.rotateM(model, 0, angleY, 0f, 1f, 0f);
        // projection·view·model, the order the shader's uMvp * aPosition expects.
        Matrix.multiplyMM(mvp, 0, viewProjection, 0, model, 0);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvp, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void bindAttribute(String name, int offset, int size) {
        int location = GLES20.glGetAttribLocation(program, name);
        // glVertexAttribPointer reads from the buffer's current position, so the offset in floats
        // picks where this attribute begins; the 20-byte stride steps one vertex.
        quad.position(offset);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 5 * 4, quad);
        GLES20.glEnableVertexAttribArray(location);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
