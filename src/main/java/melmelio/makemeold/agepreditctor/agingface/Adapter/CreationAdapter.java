/*
 * Supplies a pager with exactly two pages: page 0 is an AlbumFragment and page 1 is a
 * VideoFragmnet.
 */
package melmelio.makemeold.agepreditctor.agingface.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import melmelio.makemeold.agepreditctor.agingface.newphoto.AlbumFragment;
import melmelio.makemeold.agepreditctor.agingface.newphoto.VideoFragmnet;

public class CreationAdapter extends FragmentPagerAdapter {

    private AlbumFragment tab1;
    private VideoFragmnet tab2;

    public CreationAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // The pager only asks for positions below getCount, which is 2, so the null branch is not
        // reached; each call creates a new fragment and overwrites the stored field.
        switch (i) {
            case 0:
                tab1 = new AlbumFragment();
                return tab1;
            case 1:
                tab2 = new VideoFragmnet();
                return tab2;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
