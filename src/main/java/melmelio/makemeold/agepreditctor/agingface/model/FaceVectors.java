/*
 * Holds five face points in public, mutable fields, and any of them may be null, as the ear points
 * are while ears are turned off.
 */
package melmelio.makemeold.agepreditctor.agingface.model;

import android.graphics.Point;

import java.io.Serializable;

/**
 * Eye, ear and mouth positions in bitmap pixels.
 */
public class FaceVectors implements Serializable {
    public Point leftEye;
    public Point leftEar;
    public Point rightEye;
    public Point rightEar;
    public Point mouth;

    public FaceVectors(Point leftEye, Point leftEar, Point rightEye, Point rightEar, Point mouth) {
        this.leftEye = leftEye;
        this.leftEar = leftEar;
        this.rightEye = rightEye;
        this.rightEar = rightEar;
        this.mouth = mouth;
    }
}
