// Stand-in for the share library com.xu.my_library: the app only declares a field of this type, so it has no members.
package com.xu.my_library;

public class ShareManager {
}
