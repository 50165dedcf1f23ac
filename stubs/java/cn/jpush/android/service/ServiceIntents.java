// Stand-in for JPush's service intents: the intent handed to the push service for a package or a tag
package cn.jpush.android.service;

import android.content.Intent;

final class ServiceIntents {
    static Intent forPackage(String pkg) {
        return new Intent().setPackage(pkg);
    }

    static Intent forTag(String tag) {
        return new Intent().addCategory(tag);
    }
}
