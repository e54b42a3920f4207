// Stand-in for SimpleFacebook's Permission: only the permission Type the login listener names.
package com.sromku.simple.fb;

public final class Permission {

    private Permission() {
    }

    public enum Type {
        READ, PUBLISH
    }
}
