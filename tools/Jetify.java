import java.nio.file.*;
import java.util.List;
import java.util.stream.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Rewrites android.support.* references to AndroidX in the .class files under the given dirs, in place. */
public class Jetify {
    static final String[][] MAP = {  // first match wins
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"}};

    public static void main(String[] args) throws Exception {
        Remapper r = new Remapper() {
            @Override public String map(String n) {
                for (String[] m : MAP) if (n.startsWith(m[0])) return m[1] + n.substring(m[0].length());
                return n;
            }
        };
        int changed = 0;
        for (String d : args) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(Paths.get(d))) { files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList()); }
            for (Path p : files) {
                byte[] in = Files.readAllBytes(p);
                if (!new String(in, "ISO-8859-1").contains("android/support/")) continue;
                ClassWriter cw = new ClassWriter(0);
                new ClassReader(in).accept(new ClassRemapper(cw, r), 0);
                Files.write(p, cw.toByteArray());
                changed++;
            }
        }
        System.out.println("Jetify: rewrote " + changed + " class files");
    }
}
