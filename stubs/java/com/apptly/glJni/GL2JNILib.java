/*
 * Stand-in for the native face-aging renderer (the JNI library behind this class). It draws
 * nothing: it keeps the state the app hands it (age level, cross effects, beard, sweat, the
 * running action, the face points and their edits) and, like the native engine, plays an
 * action's sound through OldifySoundEffects when the action starts.
 */
package com.apptly.glJni;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import ly.appt.oldify.OldifySoundEffects;

public class GL2JNILib {

    /**
     * Total drag, as a fraction of the frame side, the edit touches must move the points before
     * an edit counts.
     */
    public static final float EDIT_MIN_DISTANCE = 0.02f;

    private static boolean sweating = false;

    private int genMode;
    private boolean initialized = false;
    private int width, height;
    private int frameCount = 0;

    private int oldMode = 0;
    private final Set<Integer> crossEffects = new HashSet<>();
    private boolean growingBeard = false;
    private int currentAction = -1;

    private String imagePath, facePointsPath;
    private String faceMeshPath, fatMeshPath, morphMeshPath, morphPointPath;
    private String teethTexturePath, teeth2TexturePath;

    // Face points as in the face points file: x, y normalized, origin at the bottom left.
    private float[][] loadedPoints = new float[0][];
    private float[][] points = new float[0][];
    private int touchedPoint = -1;
    private float lastX, lastY;
    private float editDistance = 0;

    public void setGenMode(int mode) {
        genMode = mode;
    }

    public void initJNI() {
        initialized = true;
    }

    /**
     * Stops the running events (action, beard, sweat); the age level and cross effects stay.
     */
    public void initEffects() {
        currentAction = -1;
        growingBeard = false;
        sweating = false;
    }

    public void setOldMode(int level) {
        oldMode = level;
    }

    public void setCrossEffect(int effect, boolean on) {
        if (on) {
            crossEffects.add(effect);
        } else {
            crossEffects.remove(effect);
        }
    }

    /**
     * Asks for the face mesh to be rebuilt for the current level and cross effects; nothing is
     * drawn here, so there is no mesh to rebuild.
     */
    public void makeFatReq() {
    }

    public boolean isGrowingBeard() {
        return growingBeard;
    }

    public void applyRipVanWinkle() {
        growingBeard = !growingBeard;
    }

    public static boolean isSweating() {
        return sweating;
    }

    public void toggleSweat() {
        sweating = !sweating;
    }

    /**
     * Starts a video action (5 burp, 6 sigh, 7 yawn, 8 fart, 9 cough, 10 clear throat, 41 sneeze)
     * and plays its sound.
     */
    public void makeAction(int action) {
        currentAction = action;
        int type;
        switch (action) {
            case 5:
                type = 2;
                break;
            case 6:
                type = 3;
                break;
            case 7:
                type = 4;
                break;
            case 8:
                type = 5;
                break;
            case 9:
                type = 6;
                break;
            case 10:
                type = 7;
                break;
            case 41:
                type = 46;
                break;
            default:
                return;
        }
        OldifySoundEffects.makeSound(type, false);
    }

    public void stopAllEvents() {
        currentAction = -1;
    }

    /**
     * Sets up the frame of the given size.
     */
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Hands over the working image, its face points file and the engine's data files, and reads
     * the face points.
     */
    public void loadFace(String imagePath, String facePointsPath, String faceMeshPath,
                         String fatMeshPath, String morphMeshPath, String morphPointPath,
                         String teethTexturePath, String teeth2TexturePath) {
        this.imagePath = imagePath;
        this.facePointsPath = facePointsPath;
        this.faceMeshPath = faceMeshPath;
        this.fatMeshPath = fatMeshPath;
        this.morphMeshPath = morphMeshPath;
        this.morphPointPath = morphPointPath;
        this.teethTexturePath = teethTexturePath;
        this.teeth2TexturePath = teeth2TexturePath;
        loadedPoints = readPoints(facePointsPath);
        points = copyOf(loadedPoints);
        editDistance = 0;
    }

    /**
     * One frame.
     */
    public void step() {
        frameCount++;
    }

    /**
     * An edit touch in frame pixels (origin at the top left), with a MotionEvent action: down
     * picks the nearest face point, move drags it.
     */
    public void touch(int action, float x, float y) {
        if (width == 0 || height == 0) {
            return;
        }
        float nx = x / width;
        float ny = (height - y) / height;
        switch (action) {
            case 0: // ACTION_DOWN
                touchedPoint = -1;
                float best = Float.MAX_VALUE;
                for (int i = 0; i < points.length; i++) {
                    float dx = points[i][0] - nx;
                    float dy = points[i][1] - ny;
                    if (dx * dx + dy * dy < best) {
                        best = dx * dx + dy * dy;
                        touchedPoint = i;
                    }
                }
                break;
            case 2: // ACTION_MOVE
                float dx = nx - lastX;
                float dy = ny - lastY;
                if (touchedPoint >= 0) {
                    points[touchedPoint][0] += dx;
                    points[touchedPoint][1] += dy;
                    editDistance += (float) Math.sqrt(dx * dx + dy * dy);
                }
                break;
            default:
                touchedPoint = -1;
                break;
        }
        lastX = nx;
        lastY = ny;
    }

    public boolean didEditEnough() {
        return editDistance >= EDIT_MIN_DISTANCE;
    }

    public void applyEditResult() {
        loadedPoints = copyOf(points);
        editDistance = 0;
    }

    public void cancelEditResult() {
        points = copyOf(loadedPoints);
        editDistance = 0;
    }

    /**
     * Stops the full-moon transformation, which this app never starts.
     */
    public void stopWolfifyFullMoon() {
    }

    /**
     * Writes the face points, with their edits, in the face points file format: the count, then
     * one "x y" line per point. Nothing is written when no points were loaded.
     */
    public void writeFeaturePoints(String path) {
        if (points.length == 0) {
            return;
        }
        try {
            PrintStream ps = new PrintStream(new FileOutputStream(path));
            ps.print(points.length);
            ps.println();
            for (float[] point : points) {
                ps.print(point[0]);
                ps.print(" ");
                ps.print(point[1]);
                ps.println();
            }
            ps.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getOldMode() {
        return oldMode;
    }

    public boolean isCrossEffectOn(int effect) {
        return crossEffects.contains(effect);
    }

    public int getCurrentAction() {
        return currentAction;
    }

    public int getFrameCount() {
        return frameCount;
    }

    private static float[][] readPoints(String path) {
        if (path == null || !new File(path).exists()) {
            return new float[0][];
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                int count = Integer.parseInt(reader.readLine().trim());
                float[][] read = new float[count][];
                for (int i = 0; i < count; i++) {
                    String[] xy = reader.readLine().trim().split(" ");
                    read[i] = new float[]{Float.parseFloat(xy[0]), Float.parseFloat(xy[1])};
                }
                return read;
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new float[0][];
        }
    }

    private static float[][] copyOf(float[][] source) {
        float[][] copy = new float[source.length][];
        for (int i = 0; i < source.length; i++) {
            copy[i] = source[i].clone();
        }
        return copy;
    }
}
