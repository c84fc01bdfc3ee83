package ly.appt.oldify;

import android.util.Log;

import melmelio.makemeold.agepreditctor.agingface.blazar.EffectFile;
import melmelio.makemeold.agepreditctor.agingface.blazar.Model;
import melmelio.makemeold.agepreditctor.agingface.model.AppEffectFactory;
import melmelio.makemeold.agepreditctor.agingface.model.Effect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Effect file storing the effect, the old level and the cross effects
 * through Java serialization.
 */
class OldifyEffectFile extends EffectFile {
    protected int oldlevel;
    protected Model.CrossEffects crossEffects;

    OldifyEffectFile(Effect e, int oldlevel, Model.CrossEffects crossEffects) {
        super(e, true);
        this.oldlevel = oldlevel;
        this.crossEffects = crossEffects;
    }

    public int getOldlevel() {
        return oldlevel;
    }
    ObjectOutputStream objectOutputStream;

    /**
     * The field order written here (effect, int old level, cross effects) must match the reads in
     * read().
     */
    @Override
    public void writeFile(String filePath) {
        Log.e("checkpath2", "writeFile: "+filePath );
        File file = new File(filePath);
        // The existing file is deleted before rewriting, so a failed write leaves at most a
        // partial file, which the next read replaces with defaults.
        if(file.exists())
            file.delete();
        FileOutputStream fileStream = null;
        try {
            fileStream = new FileOutputStream(file);
            ObjectOutputStream stream = new ObjectOutputStream(fileStream);
            try {
                stream.writeObject(effect);
                stream.writeInt(this.oldlevel);
                stream.writeObject(crossEffects);
                stream.flush();
                stream.close();
                objectOutputStream = stream;
            } catch (Exception e) {
                Log.e("OldifyEffectFile", "Could not close ObjectInputStream", e);
                objectOutputStream = stream;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("OldifyEffectFile", "Could not record effect", e);
            if(objectOutputStream != null)
                try {
                    objectOutputStream.close();
                } catch (Exception e3) {
                    Log.e("OldifyEffectFile", "Could not close ObjectInputStream", e3);
                }
        } finally {
            // The file is closed on every path, also when a write failed half way.
            try {
                if (fileStream != null)
                    fileStream.close();
            } catch (Exception e) {
                Log.e("OldifyEffectFile", "Could not close the effect file", e);
            }
        }
    }

    /**
     * Set when opening or reading the stream fails, and returned after a Throwable that is not an
     * Exception; until then it is null.
     */
    static OldifyEffectFile defaultEffectFile;

    private static OldifyEffectFile createDefaultEffectFile(String filePath) {
        Log.e("checkpath", "createDefaultEffectFile: "+filePath );
        // The default uses the first app effect and old level YEAR_60, and it is saved at once so
        // later reads find a file.
        OldifyEffectFile f = new OldifyEffectFile(AppEffectFactory.getEffects()[0], OldifyModel.YEAR_60, new Model.CrossEffects());
        f.writeFile(filePath);
        return f;
    }

    public static OldifyEffectFile read(String filePath) {

        File file = new File(filePath);
        if (file.exists()) {
            OldifyEffectFile f = null;
            ObjectInputStream objectInputStream;
            FileInputStream fileStream = null;
            try {
                fileStream = new FileInputStream(file);
                objectInputStream = new ObjectInputStream(fileStream);
                try {
                    // Arguments are evaluated left to right, so the reads run in the same order as
                    // the writes.
                    f = new OldifyEffectFile((Effect) objectInputStream.readObject(), objectInputStream.readInt(), (Model.CrossEffects)objectInputStream.readObject());
                    objectInputStream.close();
                } catch (Exception e2) {
                    Log.e("OldifyEffectFile", "Could not close ObjectInputStream", e2);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                    return defaultEffectFile;
                }
            } catch (Exception e) {
                Log.e("OldifyEffectFile", "Could not read effect file", e);
            } finally {
                // The file is closed on every path, before any defaults are written over it.
                try {
                    if (fileStream != null)
                        fileStream.close();
                } catch (Exception e3) {
                    Log.e("OldifyEffectFile", "Could not close the effect file", e3);
                }
            }
            // An unreadable or incomplete file is overwritten with defaults, which are returned.
            if (f == null)
                f = defaultEffectFile = createDefaultEffectFile(filePath);
            return f;
        } else {
            Log.i("OldifyEffectFile", "Could not find an effect file. Setting defaults.");
            return createDefaultEffectFile(filePath);
        }
    }
}
