/*
 * Hosts a ViewPager whose pages come from CreationAdapter, with two tab views that switch it to
 * page 0 or page 1. The activity also publishes itself in a static field each time it is created.
 */
package melmelio.makemeold.agepreditctor.agingface.newphoto;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import melmelio.makemeold.agepreditctor.agingface.Adapter.CreationAdapter;
import melmelio.makemeold.agepreditctor.agingface.R;

/**
 * Saved creations in two tabs: images and videos.
 */
public class MyCreationActivity extends FragmentActivity {

    /**
     * The creation adapters open their delete dialogs on this activity.
     */
    public static Activity activity;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // The static field keeps pointing at this activity after it is destroyed, until another
        // onCreate replaces it.
        activity = this;

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new CreationAdapter(getSupportFragmentManager()));

        findViewById(R.id.tab_image).setOnClickListener(view -> viewPager.setCurrentItem(0));
        findViewById(R.id.tab_video).setOnClickListener(view -> viewPager.setCurrentItem(1));
    }
}
