// Stand-in for the Facebook SDK's FacebookOperationCanceledException: the user closed a Facebook dialog.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
