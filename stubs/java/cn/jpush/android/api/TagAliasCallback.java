/*
 * Stand-in for JPush's Android client (cn.jpush.android.api), a push service that cannot be had
 * here: the callback that setAlias answers.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
