// Stand-in for the Facebook SDK's FacebookException: an error reported by a Facebook dialog.
package com.facebook;

public class FacebookException extends RuntimeException {
}
