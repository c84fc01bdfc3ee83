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

		try
		{
			ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(files));
			
			try
			{
				// The object is written before the boolean, and read must consume them in that
				// order.
				os.writeObject(effect);
				os.writeBoolean(isMale);
				os.flush();
				os.close();
			}
			catch (Exception e)
			{
				Log.e("EffectFile", "Could not record effect", e);
			}
			catch (Throwable e) {}
		}
		catch (Exception e)
		{
			Log.e("EffectFile", "Could not record effect", e);
		}
	}
	
	
	
	private static EffectFile createDefaultEffectFile(String filePath)
	{
			Effect[] linEffect = AppEffectFactory.getEffects();
			
			int index;
			// Index 2 is used when there are at least two effects, so exactly two effects would
			// index past the end; an empty list gives index -1.
			if (linEffect.length < 2) 
			{
				index = linEffect.length - 1;
			} else {
				index = 2;
			}
		
		// The fallback effect is always recorded as male, and it is written to disk so later reads
		// find it.
		EffectFile effectFile = new EffectFile(linEffect[index], true);
		effectFile.writeFile(filePath);
		return effectFile;
		
	}
	
	public static EffectFile read(String filePath)
	{
		File files = new File(filePath);
		
		if (files.exists())
		{
			try
			{
				ObjectInputStream is =new ObjectInputStream(new FileInputStream(files));
				EffectFile effectFile;
				
				try
				{
					// The read order must match writeFile: the effect object first, then the
					// boolean.
					effectFile = new EffectFile((Effect) is.readObject(), is.readBoolean());
					is.close();
					return effectFile;
				}
				catch (Exception e)
				{
					Log.e("EffectFile", "Could not read effect file", e);
					// A corrupt or unreadable file is overwritten with the default effect, and the
					// method then falls through to create the default again.
					defaultEffectFile = createDefaultEffectFile(filePath);
				}
				catch (Throwable t) {}
			}
			catch (Exception e)
			{
				Log.e("EffectFile", "Could not read effect file", e);
				defaultEffectFile = createDefaultEffectFile(filePath);
				try
				{
					// The stream variable here is always null, so close throws and the catch below
					// returns the default.
					ObjectInputStream is = null;
					is.close();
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
