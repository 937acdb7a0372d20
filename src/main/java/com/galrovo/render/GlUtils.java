package com.galrovo.render;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.galrovo.render.logging.FilterSettings;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers shared by the preview renderers and the picture filter, so the contrast and white
 * balance math is written once.
 */
public final class GlUtils {

    private static final String TAG = "Galrovo." + GlUtils.class.getSimpleName();

    /**
     * White balance temperature that leaves colours as they are.
     */
    public static final float NEUTRAL_TEMPERATURE = 5000f;

    /**
     * Full-screen quad as a triangle strip: x, y and the texture s, t of each corner.
     */
    private static final FloatBuffer QUAD = floatBuffer(new float[]{
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f});

    public static final String VERTEX_SHADER =
            "uniform mat4 uMvpMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMvpMatrix * aPosition;\n"
            + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";

    /**
     * Contrast around mid grey, then white balance as an overlay with a warm filter mixed in by
     * the temperature strength (negative cools).
     */
    private static final String LOOK =
            "uniform float uContrast;\n"
            + "uniform float uTemperature;\n"
            + "const vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n"
            + "vec4 look(vec4 color) {\n"
            + "    vec3 rgb = clamp((color.rgb - 0.5) * uContrast + 0.5, 0.0, 1.0);\n"
            + "    vec3 warm = mix(2.0 * rgb * warmFilter,\n"
            + "            1.0 - 2.0 * (1.0 - rgb) * (1.0 - warmFilter), step(0.5, rgb));\n"
            + "    return vec4(clamp(mix(rgb, warm, uTemperature), 0.0, 1.0), color.a);\n"
            + "}\n";

    /**
     * Fragment shader for a camera SurfaceTexture.
     */
    public static final String EXTERNAL_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + LOOK
            + "void main() {\n"
            + "    gl_FragColor = look(texture2D(sTexture, vTexCoord));\n"
            + "}\n";

    /**
     * Fragment shader for a bitmap texture.
     */
    public static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + LOOK
            + "void main() {\n"
            + "    gl_FragColor = look(texture2D(sTexture, vTexCoord));\n"
            + "}\n";

    /**
     * Fragment shader for an NV21 frame: luminance in sTexture, V and U in sChroma's red and alpha.
     */
    public static final String NV21_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "uniform sampler2D sChroma;\n"
            + LOOK
            + "void main() {\n"
            + "    float y = texture2D(sTexture, vTexCoord).r;\n"
            + "    vec4 vu = texture2D(sChroma, vTexCoord);\n"
            + "    float v = vu.r - 0.5;\n"
            + "    float u = vu.a - 0.5;\n"
            + "    gl_FragColor = look(vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0));\n"
            + "}\n";

    private GlUtils() {
    }

    /**
     * Logs every pending GL error after the named operation.
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    /**
     * Compiles both shaders and links them into a program.
     *
     * @return the program, or 0 when compiling or linking failed
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        checkGlError("link program");
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // the shaders stay alive while attached to the program
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * Creates a texture of the given target with linear filtering and edges clamped.
     */
    public static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("create texture");
        return textures[0];
    }

    /**
     * Sets the look's uniforms of the program in use. Adjustments not in mode stay neutral.
     */
    public static void applyLook(int program, int mode, float contrast, float temperature) {
        float c = (mode & FilterSettings.MODE_CONTRAST) != 0 ? contrast : 1f;
        float t = (mode & FilterSettings.MODE_WHITE_BALANCE) != 0 ? temperature : NEUTRAL_TEMPERATURE;
        // kelvin to overlay strength: cooling is stronger per kelvin than warming
        float strength = t < NEUTRAL_TEMPERATURE
                ? 0.0004f * (t - NEUTRAL_TEMPERATURE) : 0.00006f * (t - NEUTRAL_TEMPERATURE);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uContrast"), c);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uTemperature"), strength);
    }

    /**
     * Draws the full-screen quad with the program in use.
     */
    public static void drawQuad(int program, float[] mvpMatrix, float[] texMatrix) {
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvpMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // a view of its own per draw: the saver threads and the GL thread share QUAD
        FloatBuffer quad = QUAD.duplicate();
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        checkGlError("draw quad");
    }

    /**
     * Texture matrix turning the picture clockwise by the rotation in degrees, about its centre.
     */
    public static float[] rotationMatrix(int rotation) {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        Matrix.translateM(m, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(m, 0, -rotation, 0f, 0f, 1f);
        Matrix.translateM(m, 0, -0.5f, -0.5f, 0f);
        return m;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
