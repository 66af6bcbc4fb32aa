/*
 * Robolectric shadow of DexFile whose constructor and close do nothing. Its entries walks each
 * folder on java.class.path and reports every .class file found there as a dotted class name, so
 * code that scans dex entries finds the test run's compiled classes. Jar entries on the path are
 * not folders and are left out.
 */
package cn.fenlelix.houseqmapp;

import dalvik.system.DexFile;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Lists the classes of the class path's folders, as the device lists those of its dex files. */
@Implements(DexFile.class)
public class ShadowDexFile {
  @Implementation
  protected void __constructor__(String fileName) {}

  @Implementation
  protected Enumeration<String> entries() {
    List<String> names = new ArrayList<>();
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
      File root = new File(entry);
      if (root.isDirectory()) collect(root, root, names);
    }
    return Collections.enumeration(names);
  }

  @Implementation
  protected void close() {}

  private static void collect(File root, File dir, List<String> names) {
    File[] files = dir.listFiles();
    // listFiles gives null for an unreadable folder, which is then skipped.
    if (files == null) return;
    for (File f : files) {
      if (f.isDirectory()) collect(root, f, names);
      else if (f.getName().endsWith(".class")) {
        String rel = root.toPath().relativize(f.toPath()).toString();
        // Cuts the 6 characters of ".class" and turns separators into dots: "a/b/C$D.class"
        // becomes "a.b.C$D", keeping the "$" of nested classes.
        names.add(rel.substring(0, rel.length() - 6).replace(File.separatorChar, '.'));
      }
    }
  }
}
