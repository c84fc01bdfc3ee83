package melmelio.makemeold.agepreditctor.agingface;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for classes that have no Context of their own.
 */
public class ApptlyApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    /**
     * Null until onCreate has run; afterwards it holds the application context, which lives as
     * long as the process.
     */
    public static Context context() {
        return mContext;
    }
}
