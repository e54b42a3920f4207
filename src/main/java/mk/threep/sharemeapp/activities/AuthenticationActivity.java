package mk.threep.sharemeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.fragments.LoginFragment;
import mk.threep.sharemeapp.fragments.RegisterFragment;
import mk.threep.sharemeapp.util.Utils;

/**
 * The app's start: the main screen when signed in, otherwise the login and register screens, one
 * at a time.
 */
public class AuthenticationActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.getBooleanFromPrefs(this, "key_logged_in")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_authentication);
        findViewById(R.id.tab_login).setOnClickListener(this);
        findViewById(R.id.tab_register).setOnClickListener(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.auth_container, new LoginFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SimpleFacebook starts its login from this activity: the shown fragment finishes it.
        getSupportFragmentManager().findFragmentById(R.id.auth_container).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        Fragment fragment = view.getId() == R.id.tab_login ? new LoginFragment() : new RegisterFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.auth_container, fragment).commit();
    }
}
