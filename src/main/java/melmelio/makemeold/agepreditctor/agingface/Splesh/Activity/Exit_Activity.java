/*
 * Exit confirmation screen. The yes button calls finishAffinity, which closes this activity and
 * every activity below it in the same task. The no button opens SecondStart_Activity and finishes
 * this screen, so it does not stay on the back stack.
 */
package melmelio.makemeold.agepreditctor.agingface.Splesh.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import melmelio.makemeold.agepreditctor.agingface.R;

/**
 * Asks before leaving: yes closes the app, no goes back to the start screen.
 */
public class Exit_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        findViewById(R.id.yes).setOnClickListener(view -> finishAffinity());
        findViewById(R.id.no).setOnClickListener(view -> {
            startActivity(new Intent(Exit_Activity.this, SecondStart_Activity.class));
            finish();
        });
    }
}
