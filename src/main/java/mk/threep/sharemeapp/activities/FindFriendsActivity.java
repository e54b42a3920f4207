package mk.threep.sharemeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.fragments.ContactFriendsFragment;
import mk.threep.sharemeapp.fragments.FacebookFriendsFragment;
import mk.threep.sharemeapp.fragments.TwitterFriendsFragment;

/**
 * Finds friends on Facebook, on Twitter and in the phone's contacts, one source at a time. The
 * extra "activity" tells where it was opened from: "Register" or "Settings".
 */
public class FindFriendsActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends);
        findViewById(R.id.tab_facebook).setOnClickListener(this);
        findViewById(R.id.tab_twitter).setOnClickListener(this);
        findViewById(R.id.tab_contacts).setOnClickListener(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.find_friends_container, new FacebookFriendsFragment()).commit();
        }
    }

    public String getMsg() {
        return getIntent().getExtras().getString("activity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SimpleFacebook starts its login from this activity: the shown fragment finishes it.
        getSupportFragmentManager().findFragmentById(R.id.find_friends_container).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        Fragment fragment;
        switch (view.getId()) {
            case R.id.tab_twitter:
                fragment = new TwitterFriendsFragment();
                break;
            case R.id.tab_contacts:
                fragment = new ContactFriendsFragment();
                break;
            default:
                fragment = new FacebookFriendsFragment();
                break;
        }
        // Only the shown source is attached, so only its menu is in the action bar.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.find_friends_container, fragment).commit();
    }
}
