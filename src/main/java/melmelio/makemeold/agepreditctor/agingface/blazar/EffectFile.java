/*
 * Saves and restores a chosen Effect plus a male flag through Java object serialization, writing
 * the Effect object and then the boolean. read must consume them in the same order writeFile wrote
 * them. When no file exists or it cannot be read, a default effect is taken from AppEffectFactory,
 * written to the same path and returned.
 */
package melmelio.makemeold.agepreditctor.agingface.blazar;

import android.util.Log;

import melmelio.makemeold.agepreditctor.agingface.model.AppEffectFactory;
import melmelio.makemeold.agepreditctor.agingface.model.Effect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class EffectFile {

	/**
	 * Set by read only when it recovers from a failed read, holding the default it created then.
	 */
	static EffectFile defaultEffectFile;
	
	public Effect effect;
	boolean isMale;
	
	public EffectFile(Effect effect, boolean isMale)
	{
		this.effect = effect;
		this.isMale = isMale;
	}
	
	public Effect getEffect()
	{
		return effect;
	}
	
	public boolean isMale()
	{
		return isMale;
	}
	
	public void writeFile(String filePath)
	{
		File files = new File(filePath);
		
		if (files.exists())
			files.delete();

		FileOutputStream fileStream = null;
		try
		{
			fileStream = new FileOutputStream(files);
			ObjectOutputStream os = new ObjectOutputStream(fileStream);
			
			try
			{
				// The Effect must be Serializable; the boolean follows it so read can pull both
				// back in the same order.
				os.writeObject(effect);
				os.writeBoolean(isMale);
				os.flush();
				os.close();
			}
			catch (Exception e)
			{
				Log.e("EffectFile", "Could not record effect", e);
			}
			catch (Throwable e)
			{
				Log.e("EffectFile", "Could not record effect", e);
			}
		}
		catch (Exception e)
		{
			Log.e("EffectFile", "Could not record effect", e);
		}
		finally
		{
			// The file is closed on every path, also when a write failed half way.
			try
			{
				if (fileStream != null)
					fileStream.close();
			}
			catch (Exception e)
			{
				Log.e("EffectFile", "Could not close the effect file", e);
			}
		}
	}
	
	
	
	private static EffectFile createDefaultEffectFile(String filePath)
	{
			Effect[] linEffect = AppEffectFactory.getEffects();
			
			int index;
			// With five effects this picks the third (index 2); with a single effect it picks
			// index 0.
			if (linEffect.length < 2) 
			{
				index = linEffect.length - 1;
			} else {
				index = 2;
			}
		
		// The default is always marked male and is written to disk at once, so the next read finds
		// it.
		EffectFile effectFile = new EffectFile(linEffect[index], true);
		effectFile.writeFile(filePath);
		return effectFile;
		
	}
	
	public static EffectFile read(String filePath)
	{
		File files = new File(filePath);
		
		if (files.exists())
		{
			FileInputStream fileStream = null;
			try
			{
				fileStream = new FileInputStream(files);
				ObjectInputStream is =new ObjectInputStream(fileStream);
				EffectFile effectFile;
				
				try
				{
					// Java evaluates arguments left to right, so the Effect is read before the
					// boolean, matching writeFile.
					effectFile = new EffectFile((Effect) is.readObject(), is.readBoolean());
					is.close();
					return effectFile;
				}
				catch (Exception e)
				{
					Log.e("EffectFile", "Could not read effect file", e);
					// A corrupt or unreadable file is closed and overwritten with the default
					// effect, and the method then falls through to create the default again.
					is.close();
					defaultEffectFile = createDefaultEffectFile(filePath);
				}
				catch (Throwable t) {}
			}
			catch (Exception e)
			{
				// Reached when the file cannot be opened or lacks a valid serialization header;
				// the default replaces it before the stream is closed.
				Log.e("EffectFile", "Could not read effect file", e);
				defaultEffectFile = createDefaultEffectFile(filePath);
				try
				{
					// The file is closed whether or not its stream header could be read.
					if (fileStream != null)
						fileStream.close();
					return defaultEffectFile;
				}
				catch (Exception e1)
				{
					Log.e("EffectFile", "Could not close ObjectInputStream", e1);
					return defaultEffectFile;
				}
			}
		}
		Log.i("EffectFile", "Could not find an effect file. Setting defaults from Wolfify V1");
		return createDefaultEffectFile(filePath);
	}
	
    

}
