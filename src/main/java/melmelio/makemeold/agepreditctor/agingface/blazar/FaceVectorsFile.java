/*
 * Turns detected eye, mouth and optional ear positions into normalized face landmarks and writes
 * them to a text file. CreateFromFaceVectors maps pixel points into a unit square with the origin
 * at bottom left and finds the mouth point on the face's vertical axis. It rotates the face
 * upright around the eye midpoint, places the missing landmarks by fixed ratios and rotates them
 * back. writeFile then prints a count of ten and one "x y" line per landmark.
 */
package melmelio.makemeold.agepreditctor.agingface.blazar;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Environment;
import android.util.Log;

import melmelio.makemeold.agepreditctor.agingface.model.FaceVectors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

class FaceVectorsFile {
	
	 static float PI = (float) Math.PI;
	
	private PointF leftEar;
    private PointF rightEar;
    private PointF chin;
    private PointF headTop;
    private PointF eyebrowCenter;
    private PointF mustache;
    private PointF mouthRight;
    private PointF mouthLeft;
    private PointF mouthCenter;
    private PointF rightEye;
    private PointF leftEye;
    
    FaceVectorsFile(PointF leftEye, PointF rightEye, PointF mouthCenter, PointF mouthLeft, PointF mouthRight, PointF leftEar, PointF rightEar, PointF chin, PointF headTop, PointF eyebrowCenter, PointF mustache) 
    {
    	this.leftEye = leftEye;
    	this.rightEye = rightEye;
    	this.mouthCenter = mouthCenter;
    	this.mouthLeft = mouthLeft;
    	this.mouthRight = mouthRight;
    	this.leftEar = leftEar;
    	this.rightEar = rightEar;
    	this.chin = chin;
    	this.headTop = headTop;
    	this.eyebrowCenter = eyebrowCenter;
    	this.mustache = mustache;
    }
    
    /**
     * Divides by len and flips y; with len 400 the pixel (100, 300) becomes (0.25, 0.25).
     */
    public static PointF moveOriginToBottomLeftAndNormalize(Point point, float len)
    {
    	return new PointF(point.x / len, (len - point.y) / len);
    }
    
	/**
	 * Returns the direction from the first point to the second in radians, in [0, 2 pi),
	 * counterclockwise from the positive x axis; (0,0) to (0,-1) gives 3 pi/2.
	 */
	static float cal_angle(float dx1, float dy1, float dx2, float dy2) 
	{
		float angle;
		float x = dx2 - dx1;
		float y = dy2 - dy1;
		
		if (y > 0) {
			if (x > 0) {
				angle = (float) Math.atan(y / x);
			} else if (x == 0) {
				angle = PI / 2.0f;
			} else {
				angle = PI / 2.0f + (float) Math.atan(-x / y);
			}
		} else if (y == 0) {
			if (x >= 0) {
				angle = 0;
			} else {
				angle = PI;
			}
		} else { //y < 0
			if (x > 0) {
				angle = PI * 3 / 2.0f + (float) Math.atan(-x / y);
			} else if (x == 0) {
				angle = PI * 3 / 2.0f;
			} else {
				angle = PI + (float) Math.atan(y / x);
			}
		}
		
		return angle;
	}
	
	/**
	 * Shifting by 3 pi/2 makes a vector pointing straight down (negative y) measure 0.
	 */
	static float cal_angle2(float x1, float y1, float x2, float y2) 
	{
		return cal_angle(x1, y1, x2, y2) - ((PI*3.0f)/2.0f);
	}
    
    public static FaceVectorsFile CreateFromFaceVectors(FaceVectors faceVecs, int size)
    {
    	final float len = (float)size;
    	
    	PointF leftEar;
        PointF rightEar;
    	    	
    	PointF leftP = moveOriginToBottomLeftAndNormalize(faceVecs.leftEye, len);
    	PointF rightP = moveOriginToBottomLeftAndNormalize(faceVecs.rightEye, len);
    	PointF mouthP = moveOriginToBottomLeftAndNormalize(faceVecs.mouth, len);
    	
    	// h1 is the distance between the eyes, and (s1n, s1m) is the unit vector along the eye
    	// line.
    	double h1 = Math.sqrt(Math.pow(rightP.x - leftP.x, 2) + Math.pow(rightP.y - leftP.y, 2));
    	double s1n = (rightP.x - leftP.x) / h1;
    	double s1m = (rightP.y - leftP.y) / h1;
    	
    	PointF center_left = new PointF();
        PointF center_upper = new PointF();
        PointF center_mouth = new PointF();
        PointF center_lower = new PointF();

        //eye
        center_left.x = (leftP.x + rightP.x) / 2.0f;
        center_left.y = (leftP.y + rightP.y) / 2.0f;
        
        // Offsetting by (s1m, -s1n) gives a second point on the line through the eye midpoint
        // perpendicular to the eyes.
        center_upper.x = center_left.x + (float)s1m;
        center_upper.y = center_left.y - (float)s1n;
        
        //mouth
        center_mouth.x = mouthP.x;
        center_mouth.y = mouthP.y;
        
        // The mouth line runs parallel to the eyes, so cross is where the face's vertical axis
        // meets it; mouthP is used when Cross_LineVSLine returns null.
        center_lower.x = center_mouth.x + (float)s1n;
        center_lower.y = center_mouth.y + (float)s1m;
        
        PointF cross = Cross_LineVSLine(center_left, center_upper, center_mouth, center_lower);
        if (cross == null) cross = mouthP;
        
        float cx = (leftP.x + rightP.x) * 0.5f;
        float cy = (leftP.y + rightP.y) * 0.5f;
        
        // Rotating by theta turns the vector from the eye midpoint to cross straight down, so in
        // the rotated frame the eyes sit level above the mouth.
        float theta = -cal_angle2(cx, cy, cross.x, cross.y);
        float s = (float) Math.sin(theta);
        float c = (float) Math.cos(theta);

        // rotate eyes and mouth around the eye center so the face is upright
        float dx = leftP.x - cx;
        float dy = leftP.y - cy;
        float l_x = dx * c + cx - dy * s;
        float l_y = dx * s + cy + dy * c;

        dx = rightP.x - cx;
        dy = rightP.y - cy;
        float r_x = dx * c + cx - dy * s;
        float r_y = dx * s + cy + dy * c;

        dx = cross.x - cx;
        dy = cross.y - cy;
        float t_x = dx * c + cx - dy * s;
        float t_y = dx * s + cy + dy * c;

        // coef places the mouth corners at 70 percent of the horizontal eye-to-mouth offset; coef2
        // pushes the fallback ears out by the full offset.
        float coef = 0.7f;
        float coef2 = 1.0f;

        //mouth
        float delta = t_x - l_x;
        float l_m_x = t_x - delta*coef;
        delta = r_x - t_x;
        float r_m_x = t_x + delta*coef;
        // The chin sits below the mouth by the mouth width; corners at x 0.36 and 0.64 give a
        // width of 0.28, so a mouth at y 0.4 puts the chin at 0.12.
        float t_m_y = t_y - (r_m_x - l_m_x);

        float u_x = (l_x + r_x) * 0.5f;
        float tmp_y = (l_y + r_y) * 0.5f;
        // The head top mirrors the chin above the eye midpoint, at the same vertical distance.
        float u_y = tmp_y + (tmp_y - t_m_y);

        // The fallback ears stay level with each eye; this and every other derived point is then
        // rotated back by negating the sine, undoing the upright rotation.
        float ll_x = l_x - (t_x-l_x)*coef2;
        float ll_y = l_y;
        float rr_x = r_x + (r_x-t_x)*coef2;
        float rr_y = r_y;

        // rotate the derived points back into the original orientation
        float ns = -s;

        //left mouth
        PointF mouthLeft = new PointF((l_m_x - cx) * c + cx - (t_y - cy) * ns,
        		(l_m_x - cx) * ns + cy + (t_y - cy) * c);
        //right mouth
        PointF mouthRight = new PointF((r_m_x - cx) * c + cx - (t_y - cy) * ns,
        		(r_m_x - cx) * ns + cy + (t_y - cy) * c);
        //left ear
        float leftEarX = (ll_x - cx) * c + cx - (ll_y - cy) * ns;
        float leftEarY = (ll_x - cx) * ns + cy + (ll_y - cy) * c;
        //right ear
        float rightEarX = (rr_x - cx) * c + cx - (rr_y - cy) * ns;
        float rightEarY = (rr_x - cx) * ns + cy + (rr_y - cy) * c;
        
        // Detected ears are used only when both are present; otherwise the derived positions are
        // used.
        if (faceVecs.leftEar != null && faceVecs.rightEar != null) {
        	
        	leftEar = moveOriginToBottomLeftAndNormalize(faceVecs.leftEar, len);
			rightEar = moveOriginToBottomLeftAndNormalize(faceVecs.rightEar, len);
        
		} else {
			leftEar = new PointF(leftEarX, leftEarY);
	        rightEar = new PointF(rightEarX, rightEarY);
		}

        //chin
        PointF chin = new PointF((t_x - cx) * c + cx - (t_m_y - cy) * ns,
        		(t_x - cx) * ns + cy + (t_m_y - cy) * c);
        //head top
        PointF headTop = new PointF((u_x - cx) * c + cx - (u_y - cy) * ns,
        		(u_x - cx) * ns + cy + (u_y - cy) * c);
        
        PointF leftEye = leftP;
        PointF rightEye = rightP;
        PointF mouthCenter = cross;
        // eyebrowCenter is the unrotated eye midpoint; mustache stays at (0, 0) and is never
        // written.
        PointF eyebrowCenter = new PointF((leftEye.x + rightEye.x) * 0.5f, (leftEye.y + rightEye.y) * 0.5f);
        PointF mustache = new PointF();
        
        return new FaceVectorsFile(leftEye, rightEye, mouthCenter, mouthLeft, mouthRight, leftEar, rightEar, chin, headTop, eyebrowCenter, mustache);
        
        
    }
    
    /**
     * Intersects the line through s00 and s01 with the line through s10 and s11 and returns the
     * point at parameter t along the first line, or null when that point falls outside the unit
     * square.
     */
    static PointF Cross_LineVSLine(PointF s00, PointF s01, PointF s10, PointF s11) 
    {
        double a = ((s11.y - s10.y) * (s11.x - s00.x) - (s11.x - s10.x) * (s11.y - s00.y));
        double b = ((s11.y - s10.y) * (s01.x - s00.x) - (s11.x - s10.x) * (s01.y - s00.y));

        float t = (float) (a / b);

        PointF out = new PointF();

        out.x = (s00.x + t * (s01.x - s00.x));
        out.y = (s00.y + t * (s01.y - s00.y));

        if (out.x < 0.0f || out.x > 1.0f || out.y < 0.0f || out.y > 1.0f) {
            return null;
        }

        return out;
    }
    
    public void writePoint(PointF point, PrintStream os)
    {
    	os.print(point.x);
		os.print(" ");
		os.print(point.y);
		os.println();
    }
    
    public void writeFile(String filePath)
	{
    	Log.e("filevector", "writeFile: "+filePath );
		// The output location is fixed under external storage; filePath is only logged.
		File gptFile = new File(Environment.getExternalStorageDirectory(),"/Android/data/melmelio.makemeold.agepreditctor.agingface/workingImage/FaceCoordinates.txt");
		// Check if file exists
		if (gptFile.exists())
			gptFile.delete();
		
		try
		{
			 PrintStream ps = new PrintStream(new FileOutputStream(gptFile));
			try
			{
				
				// The count line reads 10, matching the ten points written below in this order.
				ps.print(10);
				ps.println();
				writePoint(leftEye, ps);
				writePoint(rightEye, ps);
				writePoint(mouthCenter, ps);
				writePoint(mouthLeft, ps);
				writePoint(mouthRight, ps);
				writePoint(leftEar, ps);
				writePoint(rightEar, ps);
				writePoint(chin, ps);
				writePoint(headTop, ps);
				writePoint(eyebrowCenter, ps);
				
				ps.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (Throwable t)
			{
				ps.close();
				t.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
    
    
    
}
