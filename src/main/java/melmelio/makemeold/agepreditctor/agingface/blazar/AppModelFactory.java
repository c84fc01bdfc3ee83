/*
 * Builds a Model through reflection: the class name comes from a string resource, and each factory
 * method looks up that class and calls one of its public constructors.
 */
package melmelio.makemeold.agepreditctor.agingface.blazar;

import android.content.Context;
import android.graphics.Bitmap;

import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.Effect;
import melmelio.makemeold.agepreditctor.agingface.model.FaceVectors;

public class AppModelFactory
{
	
	private static Class<?> getModelImplementation(Context context) throws Exception 
	{
		return Class.forName(context.getResources().getString(R.string.blazar_model_implementation));
	}
	
	public static Model load(Context context, String filePath) throws Exception
	{
		// The class needs a public (Context, String) constructor; lookup or construction failures
		// propagate as checked exceptions.
		return (Model) getModelImplementation(context).
			getConstructor(Context.class, String.class).newInstance(context, filePath);
	}
	
	public static Model create(Context context, String filePath, Bitmap faceBitmap, FaceVectors faceVecs, 
			Effect loadEffect, boolean isMale) throws Exception
	{
	
		// The constructor is matched by exact parameter types, with boolean.class for the
		// primitive flag.
		return (Model) getModelImplementation(context).getConstructor(Context.class, String.class,
			 Bitmap.class, FaceVectors.class, Effect.class, boolean.class).newInstance(context, filePath,
			 faceBitmap, faceVecs, loadEffect, isMale);
	
	}
	
	
}
