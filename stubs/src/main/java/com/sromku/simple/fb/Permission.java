// Stand-in for SimpleFacebook's Permission: only the permission Type the login listener names.
package com.sromku.simple.fb;

public final class Permission {

    private Permission() {
    }

    /** Login here asks for no permission, so none is ever refused. */
    public enum Type {
    }
}
