// Stand-in for lucene-android's org.apache.lucene.portmobile.file.Paths (the Android port's path helper,
// not served by any registry): hands on to java.nio.file.Paths, which the served Lucene 5.5 takes.
package org.apache.lucene.portmobile.file;

import java.nio.file.Path;

public final class Paths {
    private Paths() {
    }

    public static Path get(String first, String... more) {
        return java.nio.file.Paths.get(first, more);
    }
}
