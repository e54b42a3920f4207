// Stand-in for SimpleFacebook's OnProfileListener: the answer to a profile request.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public interface OnProfileListener {
    void onComplete(Profile profile);

    void onThinking();

    void onException(Throwable throwable);

    void onFail(String reason);
}
